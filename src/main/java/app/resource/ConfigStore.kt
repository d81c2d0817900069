/*
 * Reads and writes resource records through a ContentResolver at
 * DataConstant.getResourceInfoUri(). Each row is keyed by its "resourceDirectory" column, which
 * holds ResourceConfig.buildKey(packageName, module). ConfigStore is a lazily created process-wide
 * singleton whose only job is to expose a ContentConfigStore as a ResourceStore. insertResource
 * and updateResource both query for an existing row first, then update it or insert a new row with
 * the key, package and module. They differ only in which columns they write. Rows are never
 * removed here; deleteResource only changes a column.
 */
package app.resource

import android.content.ContentValues
import android.content.Context
import resource.info.DataConstant
import resource.info.DataConverter

/**
 * A class for store resource info.
 *
 */
class ConfigStore private constructor(context: Context) {
    /**
     * Set once in init and never reassigned. Every caller of getInstance gets this same
     * ContentConfigStore.
     */
    val store : ResourceStore

    init {
        store = ContentConfigStore(context)
    }

    class ContentConfigStore(private val context: Context) : ResourceStore {
        override fun listAll(): List<ResourceConfig> {
            val cursor = context.contentResolver.query(
                DataConstant.getResourceInfoUri(),
                null, null, null,
                null);
            // The cursor is closed after conversion. The converter receives it even when the
            // resolver returned null.
            val filteredList = DataConverter.cursorToResourceInfos(cursor);
            cursor?.close();
            return filteredList;
        }

        /**
         * Acts as an upsert of the download settings. A null downloadConfig or downloadDir is
         * written as a null column, so on an existing row it overwrites the previous value.
         */
        override fun insertResource(packageName: String, module: String, downloadConfig: String?, downloadDir: String?) {
            val existQuery = context.contentResolver.query(
                DataConstant.getResourceInfoUri(), null,
                "resourceDirectory = ?",
                arrayOf(ResourceConfig.buildKey(packageName, module)), null);
            // A null cursor counts as "no row", so the code falls through to insert.
            val exist : Boolean = existQuery != null && existQuery.count > 0;
            existQuery?.close();
            val contentValues = ContentValues();
            contentValues.put("download_config", downloadConfig);
            contentValues.put("download_dir", downloadDir);
            if (exist) {
                // update the dir
                context.contentResolver.update(
                    DataConstant.getResourceInfoUri(),
                    contentValues,
                    "resourceDirectory = ?",
                    arrayOf(ResourceConfig.buildKey(packageName, module)));
            } else {
                contentValues.put("resourceDirectory", ResourceConfig.buildKey(packageName, module));
                contentValues.put("packageName", packageName);
                contentValues.put("module", module);
                context.contentResolver.insert(
                    DataConstant.getResourceInfoUri(),
                    contentValues
                )
            }
        }

        override fun deleteResource(packageName: String, module: String) {
            // Only clears the auto check entity, the record itself is kept
            val contentValues = ContentValues()
            contentValues.putNull("auto_check_entity");
            context.contentResolver.update(
                DataConstant.getResourceInfoUri(),
                contentValues,
                "resourceDirectory = ?",
                arrayOf(ResourceConfig.buildKey(packageName, module)))
        }

        /**
         * Looks up by the same "package/module" key, so the match is exact and case-sensitive.
         */
        override fun queryResource(packageName: String, module: String) : ResourceConfig? {
            val cursor = context.contentResolver.query(
                DataConstant.getResourceInfoUri(),
                null, "resourceDirectory = ?", arrayOf(ResourceConfig.buildKey(packageName, module)), null);
            val filteredList = DataConverter.cursorToResourceInfos(cursor);
            cursor?.close();
            if (filteredList.isEmpty()) {
                return null;
            }
            // If several rows share the key, only the first one converted is returned.
            return filteredList[0];
        }

        /**
         * Works like insertResource, but it writes only auto_check_entity. A new row created here
         * gets no download config or directory.
         */
        override fun updateResource(packageName: String, module: String, entity: String) {
            val existQuery = context.contentResolver.query(
                DataConstant.getResourceInfoUri(), null,
                "resourceDirectory = ?",
                arrayOf(ResourceConfig.buildKey(packageName, module)), null);
            val exist : Boolean = existQuery != null && existQuery.count > 0;
            existQuery?.close();

            // updates the check entity
            val contentValues = ContentValues()
            contentValues.put("auto_check_entity", entity);
            if (exist) {
                context.contentResolver.update(
                    DataConstant.getResourceInfoUri(),
                    contentValues,
                    "resourceDirectory = ?",
                    arrayOf(ResourceConfig.buildKey(packageName, module)))
            } else {
                contentValues.put("resourceDirectory", ResourceConfig.buildKey(packageName, module));
                contentValues.put("packageName", packageName);
                contentValues.put("module", module);
                context.contentResolver.insert(
                    DataConstant.getResourceInfoUri(),
                    contentValues
                )
            }
        }
    }

    companion object {
        @Volatile private var instance: ConfigStore? = null;
        fun getInstance(context: Context): ConfigStore {
            // The volatile field is read into a local copy so that the field is read once on the
            // fast path.
            var config = instance;
            if (config == null) {
                synchronized(ConfigStore::class.java) {
                    config = instance;
                    // The second check inside the lock stops two racing threads from each building
                    // a store.
                    if (config == null) {
                        // applicationContext is used so that the singleton never holds a
                        // shorter-lived Context such as an Activity.
                        config = ConfigStore(context.applicationContext);
                        instance = config;
                    }
                }
            }
            // config is non-null here, because it was either read as non-null or assigned just
            // above.
            return config!!;
        }
    }
}
