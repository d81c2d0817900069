/*
 * Talks to the language update server and turns its replies into downloads or saved state. Each
 * query builds a header map of device details, a JSON body whose version label depends on the
 * request type, and a URL from the app feature provider. It then parses the reply with
 * RetrofitUtils.checkVersion. Results either start a download into the cache directory or go into
 * LanguageDataUtils storage for later download calls. patchData is the only in-memory state:
 * checkPatch sets it and getDecentralizeInfo reads it, so the latter returns null until a patch
 * check has run.
 */
package com.oplus.lordenor.language

import android.app.Application
import android.content.Context
import android.text.TextUtils
import app.ixvano.LanguageDataUtils
import app.ixvano.LanguageUtils
import com.google.gson.Gson
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.ResourceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.language.bean.AidsBean
import com.oplus.lordenor.language.bean.ChildrenBean
import com.oplus.lordenor.language.bean.ConditionBean
import com.oplus.lordenor.language.bean.DataBean
import com.oplus.lordenor.language.bean.DecentralizeBean
import com.oplus.lordenor.language.bean.LanguageCodeData
import com.oplus.lordenor.language.bean.RequestData
import com.oplus.lordenor.language.bean.ResultData
import com.sdk.downloadmodule.DownloadListener
import com.sdk.downloadmodule.RetrofitUtils
import java.io.File
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class DataRepository {

    private val application: Application

    private var cacheDir: String

    var patchData: DataBean? = null
        private set

    init {
        application = LanguageApplication.getApplication()
        // externalCacheDir is null when shared storage is unavailable, and the fixed path keeps
        // every download target defined.
        cacheDir = (application.externalCacheDir?.absolutePath
            ?: "/storage/emulated/0/Android/data/com.oplus.lordenor/cache")
        UxLog.verboseWithException("Language", "DataRepository", cacheDir)

    }

    fun checkInternalLanguage(downloadListener: DownloadListener): Boolean {
        val deviceParams = buildDeviceParams()
        val url = buildUrl(TYPE_INTERNAL)
        val requestBody = buildRequestBody(TYPE_INTERNAL)
        val data: ResultData? =
            RetrofitUtils.checkVersion(deviceParams, url, ResultData::class.java, requestBody)
        UxLog.verboseWithException("Language", "DataRepository", "checkInternalLanguagePack: $data")
        val fileName = "built-in.zip"
        val cacheFile = cacheDir + File.separator + fileName
        var fileUrl: String? = null
        val fileList = data?.data?.list
        // Only the first list entry is used. With a host h and a downloadUrl /p.zip, the file
        // comes from h/p.zip and is saved as built-in.zip. True means a download was started, and
        // false means there was nothing usable to fetch.
        return if (!fileList.isNullOrEmpty()) {
            val fileHost = data?.data?.fileHost?.manual
            fileUrl = fileList[0].downloadUrl
            if (TextUtils.isEmpty(fileHost) || TextUtils.isEmpty(fileUrl)) {
                return false
            }
            fileUrl = fileHost + fileUrl
            RetrofitUtils.startDownloadWrap(fileUrl, cacheFile, downloadListener)
            true
        } else false
    }

    fun checkPatch(): Boolean {
        val deviceParams = buildDeviceParams()
        val url = buildUrl(TYPE_PATCH)
        val requestBody = buildRequestBody(TYPE_PATCH)
        val data: ResultData? =
            RetrofitUtils.checkVersion(deviceParams, url, ResultData::class.java, requestBody)
        UxLog.verboseWithException("Language", "DataRepository", "checkPatchInfo: $data")
        // Assigned before any checks, so an empty or unusable reply still replaces the previous
        // patchData.
        patchData = data?.data
        if (patchData == null) {
            LanguageDataUtils.clearPatchData(application, false)
            return false
        }
        val fileList = patchData?.list
        return if (!fileList.isNullOrEmpty()) {
            // Every failure path clears the stored patch data, so a later downloadPatch finds no
            // URL and starts nothing.
            val fileHost = data?.data?.fileHost?.manual ?: ""
            val fileUrl: String? = fileList[0].downloadUrl
            if (TextUtils.isEmpty(fileHost) || TextUtils.isEmpty(fileUrl)) {
                LanguageDataUtils.clearPatchData(application, false)
                false
            } else {
                val decodeList = fileList[0].updateLanguageCodes ?: ""
                val realUrl = fileHost + fileUrl
                // Language codes are stored with underscores instead of hyphens, so zh-CN becomes
                // zh_CN.
                LanguageDataUtils.savePatchData(application, realUrl, decodeList.replace("-", "_"))
                true
            }

        } else {
            LanguageDataUtils.clearPatchData(application, false)
            false
        }
    }

    fun getDecentralizeInfo(): DecentralizeBean? {
        return patchData?.decentralize
    }

    fun downloadLanguagePack(code: String, downloadListener: DownloadListener) {
        val spName = "language_pack_info"
        val sp = application.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // When the code has no stored URL, this returns without starting a download or calling the
        // listener.
        val downloadUrl = sp.getString(code, null) ?: return
        downloadFile(code, downloadUrl, downloadListener)
    }

    fun downloadPatch(downloadListener: DownloadListener) {
        val fileName = "patch.zip"
        val cachePath = cacheDir + File.separator + fileName
        val baseUrl = LanguageDataUtils.getPatchDownloadUrl()
        // An empty stored URL likewise means no download and no listener callback.
        if (!TextUtils.isEmpty(baseUrl)) {
            RetrofitUtils.startDownloadWrap(baseUrl, cachePath, downloadListener)
        }
    }

    fun downloadFile(code: String, url: String, downloadListener: DownloadListener) {
        // Each code gets its own archive, so the code fr is saved as fr.zip in the cache
        // directory.
        val cachePath = cacheDir + File.separator + code + ".zip"
        RetrofitUtils.startDownloadWrap(url, cachePath, downloadListener)
    }

    private fun buildRequestBody(type: Int): String {
        // Patch requests report the installed pack version, the other known types send a fixed
        // label, and unknown types send an empty one.
        val defaultPacksVersion = when (type) {
            TYPE_PATCH -> LanguageUtils.getLanguagePackVersion(application)
            TYPE_INTERNAL -> "preset"
            TYPE_LANGUAGE_LIST -> "single-language"
            else -> ""
        }.toString()
        val patchVersion = LanguageDataUtils.getPatchVersion(application)
        val aids = AidsBean(defaultPacksVersion, patchVersion)
        val dataUtils = DeviceUtils
        val list: MutableList<AidsBean> = ArrayList()
        list.add(aids)
        val newVersion = LanguageDataUtils.getCachedVersion(application)
        val info = dataUtils.getDeviceId(application)
        val testMode = LanguageDataUtils.isTestMode(application)
        val isEurope = dataUtils.isEurope()
        val baseLocale = LanguageDataUtils.getBaseLocale()
        val resId = ResourceUtils.getIdentifier("info_brand", application, "string")
        val brandName = application.resources.getString(resId)
        val conditionBean = ConditionBean(baseLocale, brandName)
        // The device ID is logged only in test mode outside Europe; in every other case only the
        // two mode flags are logged.
        if (testMode && !isEurope) {
            UxLog.verboseWithException("Language", "DataRepository", "info: $info, brand: $brandName")
        } else {
            UxLog.verboseWithException("Language", "DataRepository", "testMode: $testMode, isEurope: $isEurope")
        }
        // Only the md5 of the device ID goes into the body, not the raw value.
        val data = RequestData(
            list, newVersion.toInt(),
            LanguageDataUtils.md5(info),
            conditionBean
        )
        return Gson().toJson(data)
    }

    fun buildDeviceParams(): Map<String, String> {
        // LinkedHashMap keeps the parameters in insertion order.
        val map: MutableMap<String, String> = LinkedHashMap()
        val dataUtils = DeviceUtils
        map["otaVersion"] = dataUtils.getOtaVersion()
        map["osVersion"] = LanguageDataUtils.versionName
        map["androidVersion"] = dataUtils.getAndroidVersion()
        map["model"] = dataUtils.getModel()
        map["operator"] = dataUtils.getOperator()
        map["trackRegion"] = dataUtils.getTrackRegion()
        map["infVersion"] = "1"
        // The default locale as a BCP 47 tag, such as en-US, so the value follows the system
        // language at call time.
        var language = Locale.getDefault().toLanguageTag()
        map["language"] = language
        map["romVersion"] = dataUtils.getRomVersion()
        map["uRegion"] = dataUtils.getURegion()
        map["mode"] = "auto"
        return map
    }

    fun getLanguageList(): List<ChildrenBean>? {
        val deviceParams = buildDeviceParams()
        val url = buildUrl(TYPE_LANGUAGE_LIST)
        val requestBody = buildRequestBody(TYPE_LANGUAGE_LIST)
        val data = RetrofitUtils.checkVersion(deviceParams, url, LanguageCodeData::class.java, requestBody)
        UxLog.verboseWithException("Language", "DataRepository", "getLanguageListInfo: $data")
        val list = data?.data?.list
        // A non-null list implies that data is non-null, which is what makes the !! below hold.
        // Only the children of the first entry are saved and returned, and an empty reply clears
        // the new-language list and yields null.
        return if (!list.isNullOrEmpty()) {
            val fileHost = data!!.data.fileHost.manual
            LanguageDataUtils.saveLanguagePacks(application, list[0].children, fileHost)
            list[0].children
        } else {
            LanguageDataUtils.setNewLanguageEncodeList(application, "")
            null
        }
    }

    private fun buildUrl(type: Int): String {
        val authority = "com.oplus.lordenor.language.host"
        val baseUrl = AppFeatureProviderUtils.c(application.contentResolver, authority, "")
        // An empty base URL is returned as is, without a path added; the warning is skipped in
        // Europe.
        if (baseUrl.isNullOrEmpty()) {
            if (!DeviceUtils.isEurope()) {
                UxLog.traceWithException("Language", "DataRepository", "get empty language url from app feature")
            }
            return baseUrl
        }
        // Patch and built-in checks share the update endpoint, the language list has its own, and
        // any other type falls back to update.
        return when (type) {
            TYPE_PATCH, TYPE_INTERNAL -> baseUrl + "/update/v1"
            TYPE_LANGUAGE_LIST -> baseUrl + "/enum/v1/child"
            else -> baseUrl + "/update/v1"
        }
    }

    companion object {

        /**
         * The request type selects both the URL path in buildUrl and the version label in
         * buildRequestBody.
         */
        const val TYPE_PATCH = 1

        const val TYPE_INTERNAL = 2

        const val TYPE_LANGUAGE_LIST = 3

        /**
         * The first getInstanceLazy call builds the single instance once, even across threads.
         * Construction reads LanguageApplication.getApplication, so it must not run before the
         * application instance is assigned.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DataRepository()
        }

        fun getInstanceLazy(): DataRepository {
            return instanceLazy.value
        }
    }

}
