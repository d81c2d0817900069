package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the backup SDK's restore plugin: the host calls onCreate, then the steps below; the
 * plugin reads its files through getFileDescriptor, which opens them under the restore root only.
 */
public abstract class RestorePlugin {
    private Context context;
    private BRPluginHandler pluginHandler;
    private BREngineConfig config;

    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        this.context = context;
        this.pluginHandler = handler;
        this.config = config;
    }

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract Bundle onPreview(Bundle bundle);

    public abstract void onRestore(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);

    public Context getContext() {
        return context;
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    /** Opens the file in the ParcelFileDescriptor mode given; null outside the restore root or when it can't be opened. */
    public FileDescriptor getFileDescriptor(String path, int mode) {
        try {
            File root = new File(config.getRestoreRootPath()).getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath())) {
                return null;
            }
            return mode == ParcelFileDescriptor.MODE_READ_ONLY
                    ? new FileInputStream(file).getFD() : new RandomAccessFile(file, "rw").getFD();
        } catch (IOException e) {
            return null;
        }
    }
}
