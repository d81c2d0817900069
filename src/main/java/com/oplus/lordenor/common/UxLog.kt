/*
 * Sends module-tagged messages to logcat and to a file logger, gated by level, system properties
 * and build type. Each level prints to logcat only for tags in enabledModuleTags, then calls
 * logToFile, which ignores the tag list. On a user build, messages flagged forInternalOnly are
 * kept out of both outputs. The aliases all funnel into the four base methods. panicLogEnabled is
 * the only gate that can change after startup.
 */
package com.oplus.lordenor.common

import android.util.Log
import com.oplus.wrapper.os.SystemProperties
import java.io.File

object UxLog {
    const val TAG_COMMON = "Common"
    const val TAG_PERSONALISE = "Personalise"
    const val TAG_COLOR = "Color"
    const val TAG_ICONS = "Icons"
    const val TAG_THEME = "Theme"
    const val TAG_VECTOR_ICON = "VectorIcon"
    const val TAG_EXTERNAL_SCREEN = "ExternalScreen"
    const val TAG_LANGUAGE = "Language"
    const val TAG_UXCENTER_MODULE = "UxCenterModule"

    /**
     * Read at object initialization and re-read only by refreshPanicStatus. It gates debug output
     * and, along with alwaysOnEnabled, info output.
     */
    var panicLogEnabled = SystemProperties.getBoolean("persist.sys.assert.panic", false)
    private val isUserBuild = DeviceUtils.isUserBuild()
    /**
     * Turns on file logging for every level and logcat info output. It keeps its startup value
     * even if the property changes later.
     */
    private val alwaysOnEnabled = SystemProperties.getBoolean("persist.sys.alwayson.enable", false)

    /**
     * TAG_LANGUAGE is absent here, so its messages never reach logcat, though they can still reach
     * the file.
     */
    private val enabledModuleTags = arrayOf(
        TAG_COMMON,
        TAG_PERSONALISE,
        TAG_COLOR,
        TAG_ICONS,
        TAG_THEME,
        TAG_VECTOR_ICON,
        TAG_EXTERNAL_SCREEN,
        TAG_UXCENTER_MODULE
    )

    @JvmStatic
    fun debug(moduleTag: String, subModuleTag: String, msg: String) {
        debugWithException(moduleTag, subModuleTag, msg, false, null)
    }

    @JvmStatic
    fun warnWithException(
        moduleTag: String,
        subModuleTag: String,
        msg: String,
        forInternalOnly: Boolean = false,
        exception: Exception? = null
    ) {
        // Warnings need no property. For example, TAG_THEME with forInternalOnly true prints on a
        // non-user build and is dropped on a user build.
        if (isModuleEnabled(moduleTag) && (!isUserBuild || !forInternalOnly)) {
            Log.w("LordeNor--$moduleTag", "$subModuleTag-->$msg", exception)
        }

        // Runs whatever the logcat check decided, so a tag outside enabledModuleTags can still be
        // written to file.
        logToFile(moduleTag, subModuleTag, msg, forInternalOnly, exception)
    }

    @JvmStatic
    fun error(moduleTag: String, subModuleTag: String, msg: String) {
        errorWithException(moduleTag, subModuleTag, msg, false, null)
    }

    @JvmStatic
    fun debugWithException(
        moduleTag: String,
        subModuleTag: String,
        msg: String,
        forInternalOnly: Boolean = false,
        exception: Exception? = null
    ) {
        // The strictest level: with panicLogEnabled false, even an enabled module stays silent in
        // logcat.
        if (panicLogEnabled && isModuleEnabled(moduleTag) && (!isUserBuild || !forInternalOnly)) {
            Log.d("LordeNor--$moduleTag", "$subModuleTag-->$msg", exception)
        }

        logToFile(moduleTag, subModuleTag, msg, forInternalOnly, exception)
    }

    @JvmStatic
    fun errorWithException(
        moduleTag: String,
        subModuleTag: String,
        msg: String,
        forInternalOnly: Boolean = false,
        exception: Exception? = null
    ) {
        // Same gate as warnings, with no property required.
        if (isModuleEnabled(moduleTag) && (!isUserBuild || !forInternalOnly)) {
            Log.e("LordeNor--$moduleTag", "$subModuleTag-->$msg", exception)
        }

        logToFile(moduleTag, subModuleTag, msg, forInternalOnly, exception)
    }

    @JvmStatic
    fun infoWithException(
        moduleTag: String,
        subModuleTag: String,
        msg: String,
        forInternalOnly: Boolean = false,
        exception: Exception? = null
    ) {
        // With only alwaysOnEnabled set, info reaches logcat while debug does not, though both go
        // to the file.
        if ((panicLogEnabled || alwaysOnEnabled) && isModuleEnabled(moduleTag) && (!isUserBuild || !forInternalOnly)) {
            Log.i("LordeNor--$moduleTag", "$subModuleTag-->$msg", exception)
        }

        logToFile(moduleTag, subModuleTag, msg, forInternalOnly, exception)
    }

    // Other names that callers use for the same four levels.
    @JvmStatic @JvmOverloads
    fun info(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        infoWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun i(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        infoWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    /**
     * d, D, detailedDebug, dFusion, ifDebug, verbose, trace and log, plus their WithException
     * forms, all share the panic-gated debug path.
     */
    @JvmStatic @JvmOverloads
    fun d(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun D(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun detailedDebug(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun dFusion(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun ifDebug(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun verbose(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun trace(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun log(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun verboseWithException(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun traceWithException(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun logWithException(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        debugWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    /**
     * warn, w, warning and warningWithException share the warning gate.
     */
    @JvmStatic @JvmOverloads
    fun warn(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        warnWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun w(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        warnWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun warning(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        warnWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun warningWithException(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        warnWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    /**
     * e, logError and ifError share the error gate.
     */
    @JvmStatic @JvmOverloads
    fun e(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        errorWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun logError(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        errorWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    @JvmStatic @JvmOverloads
    fun ifError(moduleTag: String, subModuleTag: String, msg: String, forInternalOnly: Boolean = false, exception: Exception? = null) =
        errorWithException(moduleTag, subModuleTag, msg, forInternalOnly, exception)

    /**
     * Exact, case-sensitive match on the module tag; the sub-module tag plays no part.
     */
    private fun isModuleEnabled(moduleTag: String): Boolean {
        return moduleTag in enabledModuleTags
    }

    /**
     * Gated only by alwaysOnEnabled and the user-build rule, not by module or level, so debug
     * messages reach the file even while panicLogEnabled is false.
     */
    private fun logToFile(
        moduleTag: String,
        subModuleTag: String,
        msg: String,
        forInternalOnly: Boolean,
        exception: Exception?
    ) {
        if (alwaysOnEnabled && (!isUserBuild || !forInternalOnly)) {
            FileLogger.writeLog("LordeNor--$moduleTag", "$subModuleTag-->$msg", exception)
        }
    }

    /**
     * Only hands the directory to FileLogger.setLogDirectory; this method deletes nothing itself.
     */
    @JvmStatic
    fun clearLogDirectory(logDirectory: File) {
        FileLogger.setLogDirectory(logDirectory)
    }

    /**
     * Logs the new value through the debug path, so the message shows in logcat only if the flag
     * is now true.
     */
    @JvmStatic
    fun refreshPanicStatus() {
        panicLogEnabled = SystemProperties.getBoolean("persist.sys.assert.panic", false)
        debugWithException(
            TAG_COMMON,
            TAG_COMMON,
            "updatePanicLogStatus $panicLogEnabled."
        )
    }
}

/** Top-level form of UxLog.debugWithException that some callers import. */
fun debugWithException(moduleTag: String, subModuleTag: String, msg: String) =
    UxLog.debugWithException(moduleTag, subModuleTag, msg)
