/*
 * Keeps language-pack and patch state in two stores: the "language_pack_info" SharedPreferences
 * and Settings.System keys. savePatchData stores the patch URL and code list that DownloadUtils
 * reads and that clearPatchData blanks. saveLanguagePacks turns a server list into per-language
 * URLs plus a semicolon-joined list of language codes. The patch getters all read the first entry
 * of DataRepository's patch data. Smaller helpers cut ROM version and locale strings, decode JSON
 * with Gson and build MD5 hex digests.
 */
package app.ixvano

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.google.gson.Gson
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.language.DataRepository
import com.oplus.lordenor.R
import com.oplus.lordenor.language.bean.ChildrenBean
import java.security.MessageDigest

object LanguageDataUtils {
    private const val TAG = "DataUtils"
    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /**
     * Test mode is on only when the Settings.System value is exactly 1. A missing key reads as 0,
     * which means off.
     */
    fun isTestMode(context: Context): Boolean {
        return Settings.System.getInt(context.contentResolver, "language_update_test_mode", 0) == 1
    }

    fun enableTestMode(context: Context) {
        Settings.System.putInt(context.contentResolver, "language_update_test_mode", 1)
    }

    /**
     * Splits the stored list on ";", so "en_US;fr_FR" gives [en_US, fr_FR]. An empty stored value
     * returns null rather than an empty list.
     */
    internal fun getNewLanguageList(context: Context): List<String>? {
        val languages = getNewLanguageEncodeList(context)
        if (TextUtils.isEmpty(languages)) {
            return null
        }

        val result = languages.split(";")
        UxLog.debugWithException("Language", TAG, "getNewLanguageList: $result")
        return result
    }

    fun getNewLanguageEncodeList(context: Context): String {
        return context.getSharedPreferences("language_pack_info", 0).getString("new_language_encode_list", "")
            ?: ""
    }

    fun getPatchVersion(context: Context): Int {
        return Settings.System.getInt(context.contentResolver, "language_update_patch_version", 0)
    }

    fun setPatchVersion(context: Context, version: Int) {
        UxLog.debugWithException(
            "Language",
            TAG,
            "setLanguagePatchVersion: $version"
        )
        Settings.System.putInt(context.contentResolver, "language_update_patch_version", version)
    }

    /**
     * The same list is written to both Settings.System and the preferences, while
     * getNewLanguageEncodeList reads only the preferences copy.
     */
    fun setNewLanguageEncodeList(context: Context, value: String) {
        Settings.System.putString(context.contentResolver, "new_language_encode_list", value)
        context.getSharedPreferences("language_pack_info", 0).edit().putString("new_language_encode_list", value)
            .apply()
    }

    /**
     * Returns "1" when no cached version has been saved under the resource-named key.
     */
    fun getCachedVersion(context: Context): String {
        return context.getSharedPreferences("com.oplus.lordenor_preferences", 0)
            .getString(context.getString(R.string.preference_cache_version_value), "1") ?: "1"
    }

    /**
     * Takes the text after the first 'V' and up to the first '.'. For example, "V12.1" gives
     * firstIndex 1 and lastIndex 3, so the result is "12". Without a 'V' the cut starts at 0, so
     * "11.2" gives "11".
     */
    val versionName: String
        get() {
            val version = DeviceUtils.getRomVersion()
            var firstIndex = version.indexOf('V')
            firstIndex = if ((firstIndex < 0)) 0 else firstIndex + 1
            val lastIndex = version.indexOf('.')
            return version.subSequence(
                firstIndex,
                if ((lastIndex < 0)) version.length else lastIndex
            ).toString()
        }

    /**
     * Keeps the part before the first '_', so "en_US" gives "en". A locale without '_' is returned
     * whole.
     */
    fun getBaseLocale() = DeviceUtils.getLocale().let { language ->
        val first = language.indexOf('_')
        val last = if ((first < 0)) language.length else first
        language.subSequence(0, last).toString()
    }

    /**
     * Joins the file host prefix with the download path of the first list entry. An absent or
     * empty list gives "".
     */
    fun getPatchDownloadUrl(): String {
        val packetData = DataRepository.getInstanceLazy().patchData
        val list = packetData?.list
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            DataRepository.getInstanceLazy().patchData?.fileHost?.manual + list[0].downloadUrl
        }
    }

    val patchSize: String
        get() {
            val packetData = DataRepository.getInstanceLazy().patchData
            val list = packetData?.list
            return if (list.isNullOrEmpty()) {
                ""
            } else {
                list[0].patchSize
            }
        }

    /**
     * Returns -1 as the "no patch" value, which unzipInBackground checks before it stores a
     * version.
     */
    val patchVersionCode: Int
        get() {
            val packetData = DataRepository.getInstanceLazy().patchData
            val list = packetData?.list
            return if (list.isNullOrEmpty()) {
                -1
            } else {
                list[0].versionCode
            }
        }

    val patchPublishTime: String
        get() {
            val packetData = DataRepository.getInstanceLazy().patchData
            val list = packetData?.list
            return if (list.isNullOrEmpty()) {
                ""
            } else {
                list[0].publishTime
            }
        }

    /**
     * Passing true leaves both keys untouched. Passing false blanks "patch_code" and "patch_url",
     * which makes startDownloadPatch return early until new data is saved.
     */
    fun clearPatchData(context: Context, isLanguageUpdateChanged: Boolean) {
        val sp = context.getSharedPreferences("language_pack_info", 0)
        if (!isLanguageUpdateChanged) {
            sp.edit().putString("patch_code", "").apply()
            sp.edit().putString("patch_url", "").apply()
            UxLog.debugWithException(
                "Language",
                TAG,
                "clear patch data"
            )
        }
    }

    /**
     * An empty URL saves nothing, which leaves any earlier URL and code list in place. codeList is
     * stored as a JSON array string, because containsPatchCode parses it back with Gson.
     */
    fun savePatchData(context: Context, url: String, codeList: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val sp = context.getSharedPreferences("language_pack_info", 0)
        sp.edit().putString("patch_url", url).apply()
        sp.edit().putString("patch_code", codeList).apply()
        UxLog.debugWithException(
            "Language",
            TAG, "savePatchData >>> $codeList, $url"
        )
    }

    /**
     * Each valid entry is stored under its language code with manual prefixed. With manual "H/"
     * and entries (en_US, a.zip) and (fr_FR, b.zip), the stored values are "en_US" → "H/a.zip" and
     * "fr_FR" → "H/b.zip", and the list becomes "en_US;fr_FR". A null or empty input clears the
     * list.
     */
    fun saveLanguagePacks(
        context: Context, packetDataList: List<ChildrenBean>?, manual: String
    ) {
        if (packetDataList.isNullOrEmpty()) {
            setNewLanguageEncodeList(context, "")
            return
        }

        val sp = context.getSharedPreferences("language_pack_info", 0)
        var languageName: String?
        var downloadName: String?
        val languageNames = StringBuilder()
        for (data in packetDataList) {
            languageName = data.languageCode
            downloadName = data.downloadUrl
            // Entries that lack a language code or a download path are skipped entirely and do not
            // appear in the list.
            if (TextUtils.isEmpty(languageName) || TextUtils.isEmpty(downloadName)) {
                continue
            }

            sp.edit().putString(languageName, manual + downloadName).apply()
            // "kea_CV" still gets its URL stored above but is left out of the published code list.
            if ("kea_CV" != languageName) {
                languageNames.append(languageName).append(";")
            }
        }

        var encodeList: String
        // The trailing ";" added by the loop is removed, so "en_US;fr_FR;" becomes "en_US;fr_FR".
        if (languageNames.isNotEmpty()) {
            if (languageNames.endsWith(";")) {
                languageNames.deleteCharAt(languageNames.length - 1)
            }

            encodeList = languageNames.toString()
            setNewLanguageEncodeList(context, encodeList)
        } else {
            encodeList = ""
            setNewLanguageEncodeList(context, encodeList)
        }
    }

    /**
     * Returns false whenever the stored JSON cannot be parsed or parses to null. Otherwise it
     * checks whether encode is one of the listed codes.
     */
    fun containsPatchCode(context: Context, encode: String): Boolean {
        val sp = context.getSharedPreferences("language_pack_info", 0)
        val codeListJson = sp.getString("patch_code", "")
        val codeList = fromJson(codeListJson, ArrayList::class.java) as ArrayList<String>?
        return codeList?.contains(encode) ?: false
    }

    /**
     * Any exception thrown by Gson is logged and turned into a null result, and a null json skips
     * parsing altogether.
     */
    fun fromJson(json: String?, clazz: Class<*>): Any? {
        var program: Any? = null
        try {
            if (json != null) {
                program = Gson().fromJson(
                    json,
                    clazz
                )
            }
        } catch (e: Exception) {
            UxLog.errorWithException(
                "Language",
                TAG,
                "Json convert error: $e"
            )
        }
        return program
    }

    /**
     * The input is encoded with Kotlin's default UTF-8 before hashing. MD5's 16-byte digest
     * becomes 32 lowercase hex characters.
     */
    fun md5(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val rawChecksum = digest.digest(input.toByteArray())
        return toHex(rawChecksum)
    }

    private fun toHex(bytes: ByteArray): String {
        val chars = StringBuilder(bytes.size * 2)
        var b: Int
        var i = 0
        while (i < bytes.size) {
            // The 0x0f mask discards the sign bits that toInt carries over. For byte -85, shr 4
            // gives -6, and masking gives 10, which is 'a'. The low nibble is -85 and 0x0f = 11,
            // which is 'b', so the byte prints as "ab".
            b = bytes[i].toInt() shr 4 and 0x0f
            chars.append(HEX_DIGITS[b])
            b = bytes[i].toInt() and 0x0f

            chars.append(HEX_DIGITS[b])
            i++
        }
        return chars.toString()
    }
}
