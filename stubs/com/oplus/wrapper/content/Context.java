// Stand-in for the system's context wrapper (com.oplus.wrapper.content.Context): the main-thread
// handler of the wrapped context.
package com.oplus.wrapper.content;

import android.os.Handler;

public class Context {
    private final android.content.Context context;

    public Context(android.content.Context context) {
        this.context = context;
    }

    public Handler getMainThreadHandler() {
        return new Handler(context.getMainLooper());
    }
}
