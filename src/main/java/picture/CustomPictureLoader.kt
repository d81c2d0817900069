/*
 * Scans every theme path for entries, lists the picture names in each one, and keeps those with at
 * least one png in a shared cache. getSparseArray serves that cache or rescans when it is empty.
 * loadBitmap decodes one picture, from a zip entry or from a file. applyThemeSettings writes the
 * applied theme's lock-engine, clock and recover values into system settings.
 */
package picture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import android.util.SparseArray
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.theme.util.FilePathUtil
import com.oplus.theme.OplusThemeApplication
import com.oplus.theme.bean.CustomThemeInfo
import java.io.File
import java.util.zip.ZipFile

/**
 * Finds the custom themes (a zip or a folder of pictures) in the theme paths, numbered from 1 in
 * path order, and reads their pictures.
 */
object CustomPictureLoader {
    private const val TAG = "CustomPictureLoader"
    private const val KEY_LOCK_ENGINE = "oplus_theme_lock_engine_pkg"
    private const val KEY_DYNAMIC_CLOCK = "oplus_theme_dynamic_clock"
    private const val KEY_RECOVER = "oplus_theme_inspirational_recover"

    /**
     * Starts empty, so the first getSparseArray call triggers a scan. Each scan replaces the cache
     * with a new array instead of editing the old one.
     */
    private var pictures = SparseArray<CustomThemeInfo>()

    fun loadCustomPictures(): SparseArray<CustomThemeInfo> {
        val found = SparseArray<CustomThemeInfo>()
        // Paths are sorted first, then each path's children by name. A path whose listFiles
        // returns null adds nothing. Example: paths /b and /a, where /a holds y and x.zip, give
        // x.zip, then y, then /b's entries.
        val themes = CustomThemePathUtil.getThemePaths().sorted()
            .flatMap { File(it).listFiles()?.sortedBy { f -> f.name }.orEmpty() }
        for (theme in themes) {
            val info = CustomThemeInfo()
            info.path = theme.absolutePath
            info.name = theme.nameWithoutExtension
            // A plain file not ending in .zip is neither a zip nor a folder. It collects no
            // pictures and is dropped below.
            info.isZip = theme.isFile && theme.name.endsWith(".zip")
            try {
                // Zip pictures are stored by entry name and folder pictures by absolute path.
                // loadBitmap relies on this split to read each kind back.
                if (info.isZip) {
                    ZipFile(theme).use { zip -> zip.entries().asSequence().filter { !it.isDirectory }.forEach { info.pictures.add(it.name) } }
                } else if (theme.isDirectory) {
                    theme.walkTopDown().filter { it.isFile }.forEach { info.pictures.add(it.absolutePath) }
                }
            } catch (e: Exception) {
                // A bad zip or an unreadable folder is only logged. The theme keeps any pictures
                // collected before the failure.
                UxLog.errorWithException("Theme", TAG, "loadCustomPictures ${theme.name}: $e", exception = e)
            }
            if (info.pictures.any { it.endsWith(".png") }) {
                // Keys count only the kept themes. If the second theme has no png, the third one
                // gets key 2.
                found.put(found.size() + 1, info)
            }
        }
        pictures = found
        return found
    }

    fun getSparseArray(): SparseArray<CustomThemeInfo> {
        // An empty cache always triggers a rescan, so with no themes present, every call scans
        // again.
        return if (pictures.size() > 0) pictures else loadCustomPictures()
    }

    /**
     * Decodes the first png picture whose name holds [type].
     */
    fun loadBitmap(info: CustomThemeInfo, type: String): Bitmap? {
        // Matches by substring over the whole stored name, folder paths included, and takes the
        // first hit in collection order.
        val picture = info.pictures.firstOrNull { it.contains(type) && it.endsWith(".png") } ?: return null
        return try {
            if (info.isZip) {
                // The zip is reopened for each picture and closed after decoding. Any failure
                // while reading is caught below and returns null.
                ZipFile(info.path).use { zip -> zip.getInputStream(zip.getEntry(picture)).use { BitmapFactory.decodeStream(it) } }
            } else {
                BitmapFactory.decodeFile(picture)
            }
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "loadBitmap $picture: $e", exception = e)
            null
        }
    }

    fun isDefaultThemeAvailable(): Boolean {
        return File(FilePathUtil.getDefaultWallpaperPngPath()).exists() || File(FilePathUtil.getDefaultWallpaperPath()).exists()
    }

    fun isCustomThemeAvailable(info: CustomThemeInfo): Boolean {
        return File(info.path).exists() && info.pictures.isNotEmpty()
    }

    /**
     * A theme for the UI engine carries an entry under uiengine/ in its package.
     */
    fun isUiEngineTheme(path: String?): Boolean {
        // A null, empty or missing path returns false before any zip is opened.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            return false
        }
        return try {
            // A folder counts if it has a uiengine child. A file is opened as a zip, so a file
            // that is not a zip throws and is reported false.
            if (File(path).isDirectory) {
                File(path, "uiengine").exists()
            } else {
                ZipFile(path).use { zip -> zip.entries().asSequence().any { it.name.startsWith("uiengine/") } }
            }
        } catch (e: Exception) {
            UxLog.errorWithException("Theme", TAG, "isUiEngineTheme $path: $e", exception = e)
            false
        }
    }

    /**
     * Tells the system which lock-screen engine and clock the applied theme uses.
     */
    fun applyThemeSettings(enginePkg: String?, hasDynamicClock: Boolean, userId: Int, isRecover: Boolean) {
        val resolver = OplusThemeApplication.appContext.contentResolver
        UxLog.debug("Theme", TAG, "applyThemeSettings engine=$enginePkg, clock=$hasDynamicClock, user=$userId, recover=$isRecover")
        Settings.System.putString(resolver, KEY_LOCK_ENGINE, enginePkg)
        // The two flags are stored as 1 or 0 under their own keys, next to the engine package
        // string.
        Settings.System.putInt(resolver, KEY_DYNAMIC_CLOCK, if (hasDynamicClock) 1 else 0)
        Settings.System.putInt(resolver, KEY_RECOVER, if (isRecover) 1 else 0)
    }
}
