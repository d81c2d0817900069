/*
 * Keeps two in-memory caches keyed by package name and module, one for version-check requests and
 * one for download settings, and mirrors changes to the resource store on a fixed thread pool.
 * Getters read the caches at once, while store writes run later in the background, so a read right
 * after an update already sees the new value. The caches stay empty until initConfigs hands over
 * stored JSON strings. Those strings are parsed with Gson for version requests and with JSONObject
 * for download settings.
 */
package com.oplus.uxcenter.manager

import android.content.Context
import app.resource.ConfigStore
import app.resource.ResourceStore
import com.google.gson.Gson
import com.oplus.uxcenter.UxCenterConfig
import com.oplus.uxcenter.UxVersionRequestEntity
import com.oplus.uxcenter.pool.UxThreadPool
import com.oplus.uxlinehelper.entity.UxDownloadConfig
import org.json.JSONObject

class UxConfigManager private constructor(context:Context){

    companion object{
        @Volatile
        private var instance :UxConfigManager?= null

        /**
         * Double-checked locking: the volatile field is read without a lock first, and only the
         * first caller builds the instance, so context arguments from later calls are ignored.
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this){
                instance ?: UxConfigManager(context).also {
                    instance = it
        }
            }
    }
    private val configStore:ResourceStore = ConfigStore.getInstance(context).store
    /**
     * Filled both by addAutoCheckTask and by initConfigs from stored JSON.
     */
    private val checkVersionConfig = mutableMapOf<Pair<String, String>, UxVersionRequestEntity>()
    private val centerConfig = mutableMapOf<Pair<String, String>, UxDownloadConfig>()


    fun addAutoCheckTask(packageName: String, module: String, pollingRequestEntity: UxVersionRequestEntity) {
        val key = Pair(packageName, module)
        // The cache is set before the store write is queued, so getVersionRequest returns the new
        // entity even if the background write has not run yet.
        checkVersionConfig[key] = pollingRequestEntity
        UxThreadPool.instance.executeFixed {
            configStore.updateResource(packageName, module, Gson().toJson(pollingRequestEntity))
        }
    }
    fun removeAutoCheckTask(packageName: String, module: String) {
        val key = Pair(packageName, module)
        checkVersionConfig.remove(key)
        UxThreadPool.instance.executeFixed {
            configStore.deleteResource(packageName, module)
        }
    }

    fun getVersionRequest(packageName: String, module: String
    )     = checkVersionConfig[Pair(packageName, module)]

    fun getDownloadConfig(packageName: String, module: String
    )     = centerConfig[Pair(packageName, module)]

    // Fills the in-memory caches from the stored JSON strings
    fun initConfigs(checkVersionConfig: MutableMap<Pair<String,String>,String>, centerConfig: MutableMap<Pair<String,String>,String>
    ) {
        for (entry  in checkVersionConfig.entries) {
            // An entry already cached under the same key is overwritten. A malformed string throws
            // from the parser and stops the loop, leaving the keys handled before it in place.
            this.checkVersionConfig[entry.key] = parseVersionRequest(entry.value)
        }
        for (entry  in centerConfig.entries) {
            this.centerConfig[entry.key] = parseDownloadConfig(entry.value)
        }
    }

    fun parseDownloadConfig(downloadConfig: String
    ): UxDownloadConfig {
        // Missing keys fall back to the opt defaults, false for the booleans and 0 for power, so
        // {"power":50} yields dataFlow=false, power=50, noCharge=false.
        val config = JSONObject(downloadConfig)
        return UxDownloadConfig(
            config.optBoolean("dataFlow"),
            config.optInt("power"),
            config.optBoolean("noCharge")
        )
    }

    fun parseVersionRequest(checkVersion: String
    ): UxVersionRequestEntity = Gson().fromJson(checkVersion, UxVersionRequestEntity::class.java)


    fun updateConfig(packageName: String, module: String, config: UxCenterConfig
    ) {
        // A null downloadConfig removes the cached entry, yet insertResource below is still
        // called, with a null config JSON and the download directory.
        if (config.downloadConfig == null) {
            centerConfig.remove(Pair(packageName, module))
        } else {
            centerConfig[Pair(packageName, module)] = config.downloadConfig!!
        }
        UxThreadPool.instance.executeFixed {
            configStore.insertResource(
                packageName,
                module,
                config.downloadConfig?.let { Gson().toJson(it) },
                config.downloadDir
            )
        }
    }
}
