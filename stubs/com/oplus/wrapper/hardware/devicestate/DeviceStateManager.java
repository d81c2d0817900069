// Stand-in for the system's device-state wrapper (com.oplus.wrapper.hardware.devicestate
// .DeviceStateManager): keeps the registered fold listeners; the system hands out no instance here
// (getSystemService answers null for it), as on a device without fold states.
package com.oplus.wrapper.hardware.devicestate;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class DeviceStateManager {
    private final Map<FoldStateListener, Executor> listeners = new ConcurrentHashMap<>();

    public void registerCallback(Executor executor, FoldStateListener listener) {
        listeners.put(listener, executor);
    }

    public void unregisterCallback(FoldStateListener listener) {
        listeners.remove(listener);
    }

    public static class FoldStateListener {
        private final Consumer<Boolean> delegate;

        public FoldStateListener(Context context, Consumer<Boolean> delegate) {
            this.delegate = delegate;
        }

        public void onFoldStateChanged(boolean folded) {
            delegate.accept(folded);
        }
    }
}
