package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the backup SDK's backup plugin: the host calls onCreate, then the steps below; the
 * plugin writes its files through getFileDescriptor, which opens them under the backup root only.
 */
public abstract class BackupPlugin {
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

    public abstract void onBackup(Bundle bundle);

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

    /** Opens the file for writing (parent folders made, old content dropped); null outside the backup root. */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            File root = new File(config.getBackupRootPath()).getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath())) {
                return null;
            }
            file.getParentFile().mkdirs();
            return new FileOutputStream(file).getFD();
        } catch (IOException e) {
            return null;
        }
    }
}
