/*
 * Bound service that takes theme-related tasks over a binder, reads a task type and a JSON config
 * from the request bundle, and runs the matching file operation. The operations are: unpacking and
 * copying a theme, managing the applying directory, updating the customized font, deleting listed
 * files, or toggling the interactive desk. The binder's apply first calls checkAndParseParams,
 * which fills the service's task fields and config beans; the handlers then read those fields
 * instead of receiving them as arguments. Each handler ends in resultFeedback, which sends a
 * numeric code and the task id through the callback. When inspirational themes are supported,
 * apply also forwards a bundle to the wallpaper provider through callWallpaper.
 */
package com.oplus.theme

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.theme.bean.ThemeConfigTypeFour
import com.oplus.theme.bean.ThemeConfigTypeOne
import com.oplus.theme.bean.ThemeConfigTypeThree
import com.oplus.theme.bean.ThemeConfigTypeTwo
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.util.ThemeBeanUtil
import picture.CustomPictureLoader
import java.io.File

/**
 * 服务用于接收主题部分应用
 */
class DalmeRexService : Service() {
    /**
     * Set true while apply runs and read only by the lifecycle logs in onUnbind and onDestroy.
     */
    private var mIsApplying = false
    /**
     * Task id from the request bundle, put into every result bundle so the caller can match the
     * reply to its request.
     */
    private var mTaskId: String? = null
    /**
     * Task type from the request; it picks the handler in apply, and when it is one, a zero result
     * also pushes theme settings.
     */
    private var mTaskType = 0
    /**
     * Apply type copied from the parsed config; handlers branch on it, for example 8 triggers the
     * font copy and 5 unpacks into the applying directory.
     */
    private var mApplyType = 0
    /**
     * Custom theme path from the type-one config, empty when the config has none; sent to the
     * wallpaper bundle for custom themes.
     */
    private var mCustomThemePath = ""
    /**
     * One parsed config per task type; a request refreshes only the one for its own task type, so
     * the others keep values from earlier requests.
     */
    private var mThemeConfigTypeOne: ThemeConfigTypeOne? = null
    private var mThemeConfigTypeTwo: ThemeConfigTypeTwo? = null
    private var mThemeConfigTypeThree: ThemeConfigTypeThree? = null
    private var mThemeConfigTypeFour: ThemeConfigTypeFour? = null
    override fun onCreate() {
        super.onCreate()
        UxLog.debug(THEME_TAG, TAG, "onCreate")
    }

    override fun onBind(intent: Intent): IBinder? {
        UxLog.debug(THEME_TAG, TAG, "onBind")
        // Every bind gets the same binder instance, so all clients share the fields above.
        return applyBinder
    }

    override fun onUnbind(intent: Intent): Boolean {
        UxLog.debug(THEME_TAG, TAG, "onUnbind, mIsApplying = $mIsApplying")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        UxLog.debug(THEME_TAG, TAG, "onDestroy, mIsApplying = $mIsApplying")
    }

    private val applyBinder: IApplyManager.ApplyManagerStub = object : IApplyManager.ApplyManagerStub() {
        // Synchronized on the binder object so concurrent binder calls run one at a time, because
        // each request overwrites the shared task fields.
        @Synchronized
        override fun apply(uri: Uri?, bundle: Bundle?, callback: IApplyCallback?) {
            UxLog.debug(THEME_TAG, TAG, "applyBinder start apply, bundle: $bundle")
            // Runs before parsing, so it happens for every request, including ones rejected below.
            DalmeRexManager.checkThemeDirExist()
            if (!checkAndParseParams(uri, bundle)) {
                // A failed parse replies -1 and skips every handler and wallpaper call.
                resultFeedback(-1, callback)
                return
            }
            mIsApplying = true
            when (mTaskType) {
                TASK_TYPE_ONE -> {
                    // With no uri, which the parser allows only for apply types 6, 7, 9, 10 and
                    // 11, nothing is unpacked and success is reported at once; that still goes
                    // through setThemeSettings.
                    if (uri != null) {
                        handleThemeApply(uri, callback, bundle?.getBoolean(KEY_INSPIRATIONAL_THEME_RECOVER) ?: false)
                    } else {
                        resultFeedback(0, callback, bundle?.getBoolean(KEY_INSPIRATIONAL_THEME_RECOVER) ?: false)
                    }
                    // Runs after the result callback, so the caller hears the result before the
                    // wallpaper is notified.
                    if (ThemeBeanUtil.isInspirationalThemeSupported(applicationContext)) {
                        buildApplyBundle(bundle)
                    }
                }
                TASK_TYPE_TWO -> {
                    handleThemeApplyingDir(uri, callback, bundle?.getBoolean(KEY_INSPIRATIONAL_THEME_RECOVER) ?: false)
                    if (ThemeBeanUtil.isInspirationalThemeSupported(applicationContext)) {
                        buildApplyBundle(bundle)
                    }
                }
                TASK_TYPE_THREE -> handleFontUpdate(uri, callback)
                TASK_TYPE_FOUR -> handleDeleteFile(callback)
                TASK_TYPE_FIVE -> {
                    val themeBundle = Bundle()
                    // The parser lets task type five through only with apply type 10 or 11, so one
                    // of these two keys is always set here.
                    when (mApplyType) {
                        INTERACTIVE_DESK -> themeBundle.putString(APPLY_TYPE, STRING_INTERACTIVE_DESK)
                        CANCEL_INTERACTIVE_DESK -> themeBundle.putString(APPLY_TYPE, STRING_CANCEL_INTERACTIVE_DESK)
                        else -> {}
                    }
                    themeBundle.putBoolean(IS_WALLPAPER, true)
                    themeBundle.putBoolean(IS_LOCK, true)
                    callWallpaper(themeBundle)
                    resultFeedback(0, callback)
                }
            }
            // Task type five has already called the wallpaper itself, so this extra livepaper step
            // is skipped for it.
            if (ThemeBeanUtil.isInspirationalThemeSupported(applicationContext)
                && mTaskType != TASK_TYPE_FIVE
            ) {
                // Scope 1 sets the wallpaper flag only, and scope 2 sets both wallpaper and lock.
                // Any other scope, a missing scope (read as 0) or a non-live res_type sends the
                // bundle without either flag.
                if (mApplyType == INTERACTIVE_DESK) {
                    val themeBundle = Bundle()
                    themeBundle.putString(APPLY_TYPE, STRING_LIVEPAPER)
                    when (bundle?.getString(RES_TYPE)) {
                        LIVEWALLPAPER -> {
                            val scope: Int? = bundle?.getInt(LIVEWALLPAPER_SCOPE)
                            when (scope) {
                                1 -> {
                                    themeBundle.putBoolean(IS_WALLPAPER, true)
                                    themeBundle.putBoolean(IS_LOCK, false)
                                }
                                2 -> {
                                    themeBundle.putBoolean(IS_WALLPAPER, true)
                                    themeBundle.putBoolean(IS_LOCK, true)
                                }
                                else -> {}
                            }
                        }
                    }
                    callWallpaper(themeBundle)
                }
            }
            mIsApplying = false
        }

        /**
         * 根据传入参数组装主题数据并通知壁纸
         */
        fun buildApplyBundle(bundle: Bundle?) {
            val resType = bundle?.getString(RES_TYPE)
            // Live wallpaper resources send nothing from here; only the interactive-desk branch in
            // apply builds a livepaper bundle.
            if (resType == LIVEWALLPAPER) {
                UxLog.debug(THEME_TAG, TAG, "addInspirationThemeData, now is livePaper")
                return
            }
            val themeBundle = Bundle()
            // The scope is read only when the key is present, because getInt returns 0 for a
            // missing key and would turn both flags off.
            val scope: Int? = bundle?.takeIf { it.containsKey("theme_scope") }?.getInt("theme_scope")
            // 未指定范围时锁屏与桌面都应用
            var isLock = scope == null || (scope and 1) != 0
            // The scope is a bit mask: bit 1 is lock and bit 4 is wallpaper. For example, 5 sets
            // both flags, 4 sets wallpaper only, 2 sets neither, and a missing scope sets both.
            var isWallpaper = scope == null || (scope and 4) != 0
            when (mApplyType) {
                // Default and custom themes override the scope and always target both lock and
                // wallpaper.
                DEFAULT_THEME -> {
                    themeBundle.putString(APPLY_TYPE, "default_theme")
                    themeBundle.putString("jumpAction", bundle?.getString("jumpAction"))
                    isWallpaper = true
                    isLock = true
                }
                CUSTOM_THEME -> {
                    themeBundle.putString(APPLY_TYPE, "custom_theme")
                    themeBundle.putString("jumpAction", bundle?.getString("jumpAction"))
                    themeBundle.putString("customThemePath", mCustomThemePath)
                    isWallpaper = true
                    isLock = true
                }
                else -> themeBundle.putString(APPLY_TYPE, "theme")
            }
            // Copied from the request: missing strings stay null, and the == true checks turn a
            // missing bundle or key into false.
            themeBundle.putString("masterId", bundle?.getString("masterId"))
            themeBundle.putString("uuid", bundle?.getString("uuid"))
            themeBundle.putBoolean("isTrial", bundle?.getBoolean("isTrial") == true)
            themeBundle.putBoolean("isTrialRecover", bundle?.getBoolean("isTrialRecover") == true)
            themeBundle.putBoolean(
                KEY_INSPIRATIONAL_THEME_RECOVER,
                bundle?.getBoolean(KEY_INSPIRATIONAL_THEME_RECOVER) == true
            )
            themeBundle.putBoolean(IS_LOCK, isLock)
            themeBundle.putBoolean(IS_WALLPAPER, isWallpaper)
            callWallpaper(themeBundle)
        }

        /**
         * 通过壁纸的 ContentProvider 应用主题数据
         */
        fun callWallpaper(themeBundle: Bundle) {
            UxLog.debug(THEME_TAG, TAG, "callWallpaper themeBundle:$themeBundle")
            // Any exception from the provider call is only logged, so a wallpaper failure never
            // changes the result already sent to the caller.
            try {
                contentResolver.call(
                    Uri.parse("com.oplus.wallpapers.InspirationThemeProvider").toString(),
                    "themestore_apply_theme", null, themeBundle
                )
            } catch (e: Exception) {
                UxLog.debug(THEME_TAG, TAG, "callWallpaper :" + e.message)
            }
        }

        override fun isAvailableDir(): Boolean {
            // Always reports true.
            return true
        }
    }

    /**
     * 检查并解析传入的参数
     * @return true 表示参数合法
     * @return false 表示参数不合法
     */
    private fun checkAndParseParams(uri: Uri?, bundle: Bundle?): Boolean {
        try {
            // A null bundle is rejected before any field is written, so the task fields keep the
            // previous request's values.
            if (bundle == null) {
                UxLog.warning(THEME_TAG, TAG, "checkAndParseParams, bundle is null")
                return false
            }
            // Task id and type are stored before validation, so the -1 reply for a bad config
            // still carries this request's task id.
            mTaskId = bundle.getString(TASK_ID)
            mTaskType = bundle.getInt(TASK_TYPE)
            val configJson = bundle.getString("config")
            UxLog.debug(THEME_TAG, TAG, "checkAndParseParams: task_id = $mTaskId, task_type = $mTaskType, configJson = $configJson")
            if (configJson.isNullOrEmpty()) {
                return false
            }
            // Every request is first parsed as the type-three bean only to check that applyType is
            // within 1..11. Malformed JSON throws JsonSyntaxException, which the catch below turns
            // into false.
            val themeBean = Gson().fromJson(configJson, ThemeConfigTypeThree::class.java)
            val applyType = themeBean!!.applyType
            var isValid = true
            if (applyType < 1 || applyType > 11) {
                UxLog.warning(THEME_TAG, TAG, "checkAndParseParams, configJson is error")
                return false
            }
            // The same JSON is parsed again into the bean for its task type, and that bean
            // supplies mApplyType.
            if (mTaskType == TASK_TYPE_ONE) {
                val typeOne = Gson().fromJson(configJson, ThemeConfigTypeOne::class.java)
                mThemeConfigTypeOne = typeOne
                UxLog.debug(THEME_TAG, TAG, "$typeOne")
                mApplyType = typeOne!!.applyType
                mCustomThemePath = typeOne.customThemePath ?: ""
            } else if (mTaskType == TASK_TYPE_TWO) {
                val typeTwo = Gson().fromJson(configJson, ThemeConfigTypeTwo::class.java)
                mThemeConfigTypeTwo = typeTwo
                UxLog.debug(THEME_TAG, TAG, "$typeTwo")
                mApplyType = typeTwo!!.applyType
            } else if (mTaskType == TASK_TYPE_THREE) {
                mThemeConfigTypeThree = Gson().fromJson(configJson, ThemeConfigTypeThree::class.java)
                UxLog.debug(THEME_TAG, TAG, "$mThemeConfigTypeThree")
                mApplyType = mThemeConfigTypeThree!!.applyType
            } else if (mTaskType == TASK_TYPE_FOUR) {
                mThemeConfigTypeFour = Gson().fromJson(configJson, ThemeConfigTypeFour::class.java)
                UxLog.debug(THEME_TAG, TAG, "$mThemeConfigTypeFour")
                mApplyType = mThemeConfigTypeFour!!.applyType
            } else {
                // Any other task type, including five, is accepted only for apply types 10 and 11.
                // The log below fires for every such task type, including accepted ones.
                if (applyType == INTERACTIVE_DESK || applyType == CANCEL_INTERACTIVE_DESK) {
                    mApplyType = applyType
                } else {
                    isValid = false
                }
                UxLog.debug(THEME_TAG, TAG, "checkAndParseParams, taskType = $mTaskType error")
            }

            // 这些应用类型不需要 uri
            if (mApplyType != 7 && mApplyType != 6 && mApplyType != 9
                && mApplyType != INTERACTIVE_DESK && mApplyType != CANCEL_INTERACTIVE_DESK && uri == null) {
                UxLog.debug(THEME_TAG, TAG, "applyType = $mApplyType, but uri is null")
                return false
            }
            return isValid
        } catch (e: JsonSyntaxException) {
            UxLog.warningWithException(THEME_TAG, TAG, "checkAndParseParams, error $e", false, e)
        }
        return false
    }

    /**
     * 处理响应删除文件的请求
     */
    private fun handleDeleteFile(callback: IApplyCallback?) {
        // Deletes the config's fullPaths with a null root directory. A failure replies -3 and
        // success replies 0.
        if (!DalmeRexManager.deleteSpecifiedFiles(null, mThemeConfigTypeFour?.fullPaths)) {
            resultFeedback(-3, callback)
            return
        }
        resultFeedback(0, callback)
    }

    /**
     * 处理响应字体更新的请求
     */
    private fun handleFontUpdate(uri: Uri?, callback: IApplyCallback?) {
        // For apply type 8 the font is first copied to a temporary file, then the old customized
        // font is deleted and the temporary file renamed. Other apply types only delete the
        // customized font. Copy and rename failures reply -4, and a delete failure replies -3.
        if (mApplyType == APPLY_TYPE_FONT) {
            UxLog.debug(THEME_TAG, TAG, "copy uri font file to data/font_unclear/font")
            if (!DalmeRexManager.copyFontFile(uri!!, contentResolver)) {
                resultFeedback(-4, callback)
                return
            }
        }
        UxLog.debug(THEME_TAG, TAG, "delete previous customized font file")
        if (!DalmeRexManager.deleteCustomizedFont()) {
            resultFeedback(-3, callback)
            return
        }
        if (mApplyType == APPLY_TYPE_FONT) {
            UxLog.debug(THEME_TAG, TAG, "rename customized font file")
            if (!DalmeRexManager.renameTempFont()) {
                resultFeedback(-4, callback)
                return
            }
        }
        resultFeedback(0, callback)
    }

    /**
     * 处理主题文件的解压与应用请求
     */
    private fun handleThemeApply(uri: Uri, callback: IApplyCallback?, INSPIRATIONAL_THEME_RECOVER: Boolean) {
        UxLog.debug(THEME_TAG, TAG, "step1, unzip file to filesDir of LordeNor")
        // Reply codes are shared by the handlers: -2 when unpacking fails, -3 when deleting fails
        // and -4 when copying fails.
        if (!DalmeRexManager.unZipUriFile(uri, contentResolver, DalmeRexManager.getUnzipTempPath(this, true))) {
            resultFeedback(-2, callback)
            return
        }

        UxLog.debug(THEME_TAG, TAG, "step2, delete files in theme path, some retain by retainDirRoot and lastResourceNames")
        var lastResourceName: List<String>? = null
        // Only lock applies (type 4) add the previous resource names to the retain set; other
        // types retain only the retainDirRoot entries.
        if (mApplyType == LOCK) {
            lastResourceName = mThemeConfigTypeOne?.lastResourceNames
        }
        val rootDir = DalmeRexManager.getThemeRootDir()
        val retainSet = DalmeRexManager.toArrayListWithSplit(lastResourceName, mThemeConfigTypeOne?.retainDirRoot)
        // The theme root is cleared of everything outside the retain set before the unpacked tree
        // is copied in, so the order of these steps decides which old files survive.
        if (!DalmeRexManager.deleteFileWithRetain(rootDir, retainSet)) {
            resultFeedback(-3, callback)
            return
        }
        UxLog.debug(THEME_TAG, TAG, "step3, copy filesDir to data/theme")
        if (!DalmeRexManager.copyDirectory(DalmeRexManager.getUnzipTempPath(this), rootDir)) {
            resultFeedback(-4, callback)
            return
        }
        resultFeedback(0, callback, INSPIRATIONAL_THEME_RECOVER)
    }

    /**
     * 处理响应Applying文件夹操作的请求
     */
    private fun handleThemeApplyingDir(uri: Uri?, callback: IApplyCallback?, INSPIRATIONAL_THEME_RECOVER: Boolean) {
        // Apply type 5 unpacks the uri into the applying directory. Any other apply type only
        // deletes the config's deleteFiles under that directory.
        if (mApplyType == DOCUMENT) {
            UxLog.debug(THEME_TAG, TAG, "step1, unzip Applying files to filesDir of LordeNor")
            if (!DalmeRexManager.unZipUriFile(uri!!, contentResolver, DalmeRexManager.getUnzipTempPath(this, true))) {
                resultFeedback(-2, callback)
                return
            }
            UxLog.debug(THEME_TAG, TAG, "step2, copy files to data/theme/Applying")
            if (!DalmeRexManager.copyDirectory(DalmeRexManager.getUnzipTempPath(this), DalmeRexManager.getThemeApplyDir())) {
                resultFeedback(-4, callback)
                return
            }
            resultFeedback(0, callback, INSPIRATIONAL_THEME_RECOVER)
        } else {
            UxLog.debug(THEME_TAG, TAG, "delete specified files by deleteFiles")
            val rootDir = DalmeRexManager.getThemeApplyDir()
            if (!DalmeRexManager.deleteSpecifiedFiles(rootDir, mThemeConfigTypeTwo?.deleteFiles)) {
                resultFeedback(-3, callback)
                return
            }
            resultFeedback(0, callback, INSPIRATIONAL_THEME_RECOVER)
        }
    }

    /**
     * The result bundle carries only the task id. For a zero code on task type one, theme settings
     * are pushed before the callback fires.
     */
    private fun resultFeedback(
        code: Int,
        callback: IApplyCallback?,
        INSPIRATIONAL_THEME_RECOVER: Boolean = false
    ) {
        if (code == 0 && mTaskType == TASK_TYPE_ONE) {
            setThemeSettings(INSPIRATIONAL_THEME_RECOVER)
        }
        val bundleResult = Bundle()
        bundleResult.putString(TASK_ID, mTaskId)
        UxLog.debug(THEME_TAG, TAG, "resultFeedback, code = $code")
        callback?.onApplyResult(code, bundleResult)
    }

    /**
     * Default themes apply with no engine package and true for the second argument. Custom,
     * wallpaper and lock types take the engine package and clock file from the first lock entry.
     * Any other apply type pushes nothing.
     */
    private fun setThemeSettings(INSPIRATIONAL_THEME_RECOVER: Boolean = false) {
        if (mApplyType == DEFAULT_THEME) {
            CustomPictureLoader.applyThemeSettings(null, true, 0, INSPIRATIONAL_THEME_RECOVER)
        } else if (mApplyType == CUSTOM_THEME || mApplyType == WALLPAPER || mApplyType == LOCK) {
            val lockInfoList = mThemeConfigTypeOne?.lock
            var enginePkg: String? = null
            var hasDynamicClock = false
            if (!lockInfoList.isNullOrEmpty()) {
                val name = lockInfoList[0].name
                enginePkg = lockInfoList[0].enginePkg
                // An empty engine package is turned into null before it is passed on.
                if (enginePkg.length <= 0) {
                    enginePkg = null
                }
                if ("sticklock" == name) {
                    // filePath and name are joined with no separator. For example, filePath
                    // "lock/" gives the theme root, a separator, and "lock/sticklock".
                    val path = DalmeRexManager.getThemeRootDir() + File.separator + lockInfoList[0].filePath + name
                    hasDynamicClock = File(path).exists()
                }
            }
            // A custom theme with no engine package from its lock entry gets a fixed engine
            // package when its custom path passes the isUiEngineTheme check.
            if (mApplyType == CUSTOM_THEME && (enginePkg.isNullOrEmpty())) {
                //将相关参数传给UiEngine
                if (CustomPictureLoader.isUiEngineTheme(mThemeConfigTypeOne?.customThemePath)) {
                    enginePkg = "com.oplus.uiengine"
                }
            }
            CustomPictureLoader.applyThemeSettings(enginePkg, hasDynamicClock, 0, INSPIRATIONAL_THEME_RECOVER)
        }
    }

    /**
     * Apply types 6, 7 and 9 have no constants here, but the parser still lets them through
     * without a uri.
     */
    companion object {
        private const val THEME_TAG = "Theme"
        private const val TAG = "DalmeRexService"

        private const val TASK_TYPE_ONE = 1
        private const val TASK_TYPE_TWO = 2
        private const val TASK_TYPE_THREE = 3
        private const val TASK_TYPE_FOUR = 4
        private const val TASK_TYPE_FIVE = 5

        private const val DEFAULT_THEME = 1
        private const val CUSTOM_THEME = 2
        private const val WALLPAPER = 3
        private const val LOCK = 4
        private const val DOCUMENT = 5
        private const val APPLY_TYPE_FONT = 8
        private const val INTERACTIVE_DESK = 10
        private const val CANCEL_INTERACTIVE_DESK = 11

        private const val TASK_ID = "task_id"
        private const val TASK_TYPE = "task_type"
        private const val APPLY_TYPE = "apply_type"
        private const val IS_WALLPAPER = "isWallpaper"
        private const val IS_LOCK = "isLock"
        private const val RES_TYPE = "res_type"
        private const val LIVEWALLPAPER = "liveWallpaper"
        private const val LIVEWALLPAPER_SCOPE = "live_wallpaper_scope"
        private const val KEY_INSPIRATIONAL_THEME_RECOVER = "inspirationalThemeRecover"
        private const val STRING_INTERACTIVE_DESK = "interactive_desk"
        private const val STRING_CANCEL_INTERACTIVE_DESK = "cancel_interactive_desk"
        private const val STRING_LIVEPAPER = "livepaper"
    }
}
