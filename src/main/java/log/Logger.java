package log;

import android.util.Log;

import java.util.function.Supplier;

/** Error log whose message is built only when it is written. */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, Supplier<String> message) {
        Log.e(tag, message.get());
    }
}
