package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;

/**
 * Stand-in for the backup SDK's plugin service. The backup app binds it with ACTION and, through
 * the binder, gets the plugins that the service's manifest entry names in its meta-data
 * (backup_plugin, restore_plugin), created with the service as their context.
 */
public abstract class BRPluginService extends Service {
    public static final String ACTION = "com.oplus.backup.action.BR_PLUGIN_SERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        return new PluginBinder();
    }

    public final class PluginBinder extends Binder {
        public BackupPlugin createBackupPlugin(BRPluginHandler handler, BREngineConfig config) throws Exception {
            BackupPlugin plugin = (BackupPlugin) newPlugin("backup_plugin");
            plugin.onCreate(BRPluginService.this, handler, config);
            return plugin;
        }

        public RestorePlugin createRestorePlugin(BRPluginHandler handler, BREngineConfig config) throws Exception {
            RestorePlugin plugin = (RestorePlugin) newPlugin("restore_plugin");
            plugin.onCreate(BRPluginService.this, handler, config);
            return plugin;
        }

        private Object newPlugin(String key) throws Exception {
            ComponentName service = new ComponentName(BRPluginService.this, BRPluginService.this.getClass());
            String name = getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA).metaData.getString(key);
            return Class.forName(name, true, getClassLoader()).getDeclaredConstructor().newInstance();
        }
    }
}
