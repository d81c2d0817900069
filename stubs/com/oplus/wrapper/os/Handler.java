// Stand-in for the system's handler wrapper (com.oplus.wrapper.os.Handler): the main-thread handler.
package com.oplus.wrapper.os;

import android.os.Looper;

public class Handler {
    public static android.os.Handler getMain() {
        return new android.os.Handler(Looper.getMainLooper());
    }
}
