// Stand-in for the system's handler-executor wrapper (com.oplus.wrapper.os.HandlerExecutor): posts
// each task to the handler.
package com.oplus.wrapper.os;

import java.util.concurrent.Executor;

public class HandlerExecutor {
    private final Executor executor;

    public HandlerExecutor(android.os.Handler handler) {
        executor = handler::post;
    }

    public Executor getHandlerExecutor() {
        return executor;
    }
}
