/*
 * Keeps one shared cache of setting cards, keyed by item key. getDynamicSettingBundle checks
 * memory first, then the card persisted for that key. It scans providers through
 * initDynamicSettingPics only when no persisted card exists at all. That scan runs once until
 * reset, which wipes the persisted cards and rescans. The three public instance methods are
 * synchronized, so cardCache and the init flag change under one lock.
 */
package com.oplus.lordenor.personal

import android.content.ContentProviderClient
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.bean.IPCCardDtoBundle
import com.oplus.lordenor.personal.utils.PersonalConfigStore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide cache of setting cards gathered from content providers answering
 * LORDENOR_PROVIDE_ACTION. Each card is also persisted in PersonalConfigStore under
 * "<itemKey>_parcel".
 */
class SettingHelper {

    private val cardCache = hashMapOf<String, IPCCardDtoBundle>()
    private val dynamicSettingsInitialized = AtomicBoolean(false)

    @Synchronized
    fun getDynamicSettingBundle(itemKey: String): IPCCardDtoBundle? {
        // An empty key returns null without touching the cache or the store.
        if (TextUtils.isEmpty(itemKey)) return null
        var bundle = cardCache[itemKey]
        if (bundle == null) {
            // the config file be cleared reinitialize it
            val allEntries = PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).allEntries
            // Any stored key containing "_parcel" counts. When there are none, providers are
            // scanned, but if a scan already ran since the last reset, initDynamicSettingPics does
            // nothing and the lookup stays null.
            val filterStore = allEntries.filter { it.key.contains("_parcel") }
            if (filterStore.isEmpty()) {
                initDynamicSettingPics()
                bundle = cardCache[itemKey]
            } else {
                // When other cards are stored, only this key's parcel is read and no provider scan
                // runs. A read failure is logged.
                try {
                    PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).readParcelable("${itemKey}_parcel") { parcel ->
                        UxLog.info(LOG_MODULE, TAG, "getDynamicSettingBundle unmarshall ${parcel != null}")
                        parcel?.let {
                            bundle = IPCCardDtoBundle.CREATOR.createFromParcel(parcel)
                            // A decoded card is cached, so later lookups skip the store.
                            cardCache[itemKey] = bundle!!
                        }
                    }
                } catch (e: Exception) {
                    UxLog.warnWithException(LOG_MODULE, TAG, "getDynamicSettingBundle error:$e")
                }
            }
        }
        return bundle
    }

    @Synchronized
    fun initDynamicSettingPics() {
        // The flag stays set even when every provider failed, because loadProviderSettings catches
        // its own errors. Only reset clears it.
        if (dynamicSettingsInitialized.get()) {
            return
        }
        UxLog.info(LOG_MODULE, TAG, "initDynamicSettingPics begin")
        // Clearing first drops cards from an earlier scan that providers no longer supply.
        cardCache.clear()
        val intent = Intent(LORDENOR_PROVIDE_ACTION)
        loadProviderSettings(intent)
        dynamicSettingsInitialized.set(true)
        UxLog.info(LOG_MODULE, TAG, "initDynamicSettingPics end")
    }

    /**
     * For each provider except the theme store packages, this calls getSwitchData. A card is built
     * for each Bundle whose item key is non-empty and not yet cached, and whose target is a
     * resolvable Intent. The first provider to supply a key wins. An exception from one provider
     * skips only that provider; cards built from the others stay cached and persisted.
     */
    private fun loadProviderSettings(intent: Intent) {
        var client: ContentProviderClient? = null
        try {
            val manager = PersonalApplication.getAppContext().packageManager
            val resolveInfos = manager.queryIntentContentProviders(intent, PackageManager.MATCH_ALL)
            UxLog.info(LOG_MODULE, TAG, "resolveInfos:${resolveInfos.size}")
            resolveInfos.forEach {
                val pInfo = it.providerInfo
                UxLog.info(LOG_MODULE, TAG, "providerInfo.authority:${pInfo.authority} name:${pInfo.name}")
                if (it.providerInfo.packageName == "com.heytap.themestore" || it.providerInfo.packageName == "com.oplus.themestore") {
                    return@forEach
                }
                // release the previous provider's client before acquiring the next one
                client?.close()
                try {
                // 使用非稳定的连接来获取跨进程数据，是安全的
                client = PersonalApplication.getAppContext().contentResolver.acquireUnstableContentProviderClient(pInfo.authority)
                if (client == null) {
                    UxLog.warnWithException(LOG_MODULE, TAG, "providerInfo.authority:${pInfo.authority} has not found")
                    return@forEach
                }
                // getSwitchData is called with no argument or extras. A null result, or one
                // without a "switch_data" list, yields no cards from this provider.
                val bundle = client!!.call(
                    METHOD_GET_SWITCH_DATA,
                    null as String?,
                    null
                )
                bundle?.let { result ->
                    val itemKeys = result.getParcelableArrayList<Parcelable>(KEY_SWITCH_DATA) ?: return@let
                    // Entries that are not Bundles are dropped silently.
                    val bundleList = itemKeys.mapNotNull { bundle -> bundle as? Bundle }
                    bundleList.forEach {
                        val itemKey = it.getString(KEY_ITEM_KEY)
                        if (!itemKey.isNullOrEmpty() && cardCache[itemKey] == null) {
                            val authority = pInfo.authority
                            val intent = it.getParcelable<Parcelable>(KEY_TARGET_COMPONENT)
                            // The return@forEach in the else branch leaves only the inner lambda,
                            // so a non-Intent target skips this entry and the loop moves on to the
                            // next Bundle.
                            if (intent is Intent) {
                                if (!IntentUtils.canResolveIntent(PersonalApplication.getAppContext(), intent)) {
                                    UxLog.info(
                                        LOG_MODULE,
                                        TAG,
                                        "$itemKey: $authority; jump intent does not exist"
                                    )
                                } else {
                                    val params = Bundle()
                                    params.putString(KEY_ITEM_KEY, itemKey)
                                    // A second call asks the same provider for the image, passing
                                    // the item key. A null reply leaves the key uncached, so a
                                    // later provider may still supply it.
                                    val imageResult = client!!.call(METHOD_GET_DYNAMIC_IMAGE, null as String?, params)
                                    imageResult?.let { ir ->
                                        val url = ir.getString(KEY_DYNAMIC_IMAGE_URI)
                                        // Bundle.getInt returns 0 when the id is absent.
                                        val drawableRes = ir.getInt(KEY_DYNAMIC_IMAGE_ID)
                                        // The card's text fields carry other data here: title
                                        // holds the image URI, subtitle the authority and
                                        // description the package name.
                                        val models = IPCCardDtoBundle(intent, drawableRes)
                                        models.title = url
                                        models.subtitle = authority
                                        models.appInfo = pInfo.applicationInfo
                                        models.description = pInfo.packageName
                                        cardCache[itemKey] = models
                                        // persist the card data
                                        PersonalConfigStore.getInstance(PersonalApplication.getAppContext())
                                            .putParcelable(models, "${itemKey}_parcel")
                                    }
                                }
                            } else
                                return@forEach
                        }
                    }
                }
                } catch (e: Exception) {
                    UxLog.warnWithException(LOG_MODULE, TAG, "providerInfo.authority:${pInfo.authority} error:$e")
                }
            }
        } catch (e: Exception) {
            // This catches failures outside the per-provider try, such as the provider query
            // itself.
            UxLog.warnWithException(LOG_MODULE, TAG, e.toString())
        } finally {
            // The loop only closes the previous client before acquiring the next, so this closes
            // the client of the last provider reached.
            client?.close()
        }
    }

    @Synchronized
    fun reset() {
        // The flag is cleared first, so the initDynamicSettingPics call at the end rescans instead
        // of returning early. Every "_parcel" entry is overwritten with null bytes before the
        // rescan persists fresh cards.
        dynamicSettingsInitialized.set(false)
        val stores = PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).allEntries
        stores.forEach {
            if (it.key.contains("_parcel")) {
                PersonalConfigStore.getInstance(PersonalApplication.getAppContext()).putBytes(it.key, null)
            }
        }
        cardCache.clear()
        initDynamicSettingPics()
    }

    companion object {
        private val TAG: String = SettingHelper::class.java.simpleName
        private const val LOG_MODULE = "Personalise"
        /**
         * These keys and method names form the call contract with providers. getSwitchData returns
         * Bundles under "switch_data", each naming an item key and a target Intent.
         * getDynamicImage returns the image URI and id.
         */
        private const val KEY_ITEM_KEY = "com.android.settings.keyhint"
        private const val KEY_TARGET_COMPONENT = "com.oplus.settings.target_component"
        private const val METHOD_GET_SWITCH_DATA = "getSwitchData"
        private const val METHOD_GET_DYNAMIC_IMAGE = "getDynamicImage"
        private const val LORDENOR_PROVIDE_ACTION = "com.oplus.lordenor.personalized.customization"
        private const val KEY_DYNAMIC_IMAGE_URI = "com.oplus.settings.dynamic_image_uri"
        private const val KEY_DYNAMIC_IMAGE_ID = "com.oplus.settings.dynamic_image_id"
        private const val KEY_SWITCH_DATA = "switch_data"

        private var instance: SettingHelper? = null

        /**
         * The instance is created lazily on the first call. The check is repeated inside the class
         * lock, so two racing callers do not build two instances.
         */
        fun getInstance(): SettingHelper {
            if (instance == null) {
                synchronized(SettingHelper::class.java) {
                    if (instance == null) {
                        instance = SettingHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
