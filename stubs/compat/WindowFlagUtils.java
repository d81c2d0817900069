package compat;

import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's window-flag compat helper. The device's extra window flags have no
 * field in Android's LayoutParams here, so they are kept beside each LayoutParams object.
 */
public final class WindowFlagUtils {
    private static final Map<WindowManager.LayoutParams, Integer> FLAGS = new WeakHashMap<>();

    private WindowFlagUtils() {
    }

    public static synchronized void addFlag(WindowManager.LayoutParams params, int flag) {
        Integer flags = FLAGS.get(params);
        FLAGS.put(params, (flags == null ? 0 : flags) | flag);
    }
}
