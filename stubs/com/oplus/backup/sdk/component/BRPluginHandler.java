package com.oplus.backup.sdk.component;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the backup SDK's handler to the host: keeps each progress Bundle a plugin reports, in order. */
public class BRPluginHandler {
    private final List<Bundle> progress = new CopyOnWriteArrayList<>();

    public void updateProgress(Bundle bundle) {
        progress.add(bundle);
    }

    public List<Bundle> getProgress() {
        return progress;
    }
}
