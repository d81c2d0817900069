/*
 * Writes the wallpaper colour list into two XML resource files, one light and one night, each
 * holding a single group. The theme index is kept in object state and is set by saveColors before
 * either file is written. saveXml sets up the serializer and file, writeGroup builds one child per
 * input colour, and writeChild puts each derived colour under both a light name and a dark name.
 * Night output first raises the primary colour's lightness, and it uses colour mode 4 where the
 * light output uses 3.
 */
package vallerel.parse

import android.util.Xml
import com.oplus.lordenor.common.IoUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import com.oplus.lordenor.vallerel.util.ValleRelFileUtil
import com.oplus.lordenor.vallerel.util.ValleRelUtil
import com.oplus.lordenor.vallerel.util.WallpaperColorUtil
import org.xmlpull.v1.XmlSerializer
import java.io.File
import java.io.FileOutputStream

/**
 * 壁纸颜色 XML 文件生成。
 *
 * 生成壁纸取色 XML 文件（light/night）。
 */
object WallpaperColorWriter {
    private const val TAG = "Color"

    /**
     * Shared between calls: saveColors assigns it, and writeGroup reads it when it writes the
     * index tag.
     */
    private var themeIndex: Int = 0

    /**
     * 生成 child 节点
     */
    private fun writeChild(serializer: XmlSerializer, color: ArrayList<String>, rom: Int) {
        // The input position is used as the group-name index and, plus one, as the id, so input
        // position 2 gets id 3.
        val groupName = ColorNames.groupNames()[rom]
        serializer.startTag(null, "child")
        serializer.attribute(null, "name", groupName)
        serializer.attribute(null, "id", (rom + 1).toString())
        serializer.writeNewline()

        val size = color.size
        val colorNames = ColorNames.childNames()
        // Every derived colour is written twice, once under the light name and once under the dark
        // name, so 5 colours give 10 colour tags.
        for (i in 0 until minOf(color.size, colorNames.size)) {
            val lightName = ColorNames.lightColorName(rom, i)
            val darkName = ColorNames.darkColorName(rom, i)
            serializer.writeTag("color", color[i], arrayOf("name" to lightName))
            serializer.writeTag("color", color[i], arrayOf("name" to darkName))
        }
        // Colours beyond the known child names get fallback names numbered from 0. With 8 colours
        // and 6 names, the last two get fallback indexes 0 and 1.
        if (size > colorNames.size) {
            val remainSize = size - colorNames.size
            for (i in 0 until remainSize) {
                val lightName = ColorNames.fallbackColorName(i, isLight = true)
                serializer.writeTag("color", color[colorNames.size + i], arrayOf("name" to lightName))
                val darkName = ColorNames.fallbackColorName(i, isLight = false)
                serializer.writeTag("color", color[colorNames.size + i], arrayOf("name" to darkName))
            }
        }
        serializer.endTag(null, "child")
        serializer.writeNewline()
    }

    /**
     * 生成 group 节点
     */
    private fun writeGroup(serializer: XmlSerializer, wallpaperColors: ArrayList<Int>, isNightTheme: Boolean) {
        serializer.startTag(null, "group")
        serializer.writeNewline()
        serializer.writeTag("index", themeIndex.toString())

        val colorMode = if (isNightTheme) 4 else 3

        // 夜间主题先调整主色
        val primaryColor = if (isNightTheme) {
            // An empty colour list fails here, and the exception is caught in saveXml, which then
            // returns false.
            WallpaperColorUtil.ensureMinLightness(wallpaperColors[0])
        } else {
            wallpaperColors[0]
        }

        val primaryColorHex = ValleRelUtil.toHexString(primaryColor)
        val translucentColorHex = ValleRelUtil.toTranslucentHex(primaryColor)

        for (i in 0 until wallpaperColors.size) {
            val color = ValleRelUtil.calculateColorsForMode(wallpaperColors[i], colorMode)
            // Every child after the first gains three more entries: the primary hex and then the
            // translucent hex twice. These come from the adjusted primary colour.
            if (i > 0) {
                color.add(primaryColorHex)
                color.add(translucentColorHex)
                color.add(translucentColorHex)
            }
            writeChild(serializer, color, i)
        }
        serializer.endTag(null, "group")
    }

    /**
     * 保存 XML 文件
     */
    private fun saveXml(file: File, wallpaperColors: ArrayList<Int>, isNightTheme: Boolean): Boolean {
        val serializer: XmlSerializer = Xml.newSerializer()
        var fileOutputStream: FileOutputStream? = null

        // Any exception, whether it comes from opening the file or from building the XML, is
        // logged and turns the result into false.
        return try {
            fileOutputStream = FileOutputStream(file)
            serializer.setOutput(fileOutputStream, "UTF-8")
            serializer.startDocument("UTF-8", true)
            serializer.writeNewline()

            serializer.startTag(null, "resources")
            serializer.writeNewline()
            writeGroup(serializer, wallpaperColors, isNightTheme)
            serializer.endTag(null, "resources")
            serializer.writeNewline()
            serializer.endDocument()

            serializer.flush()
            fileOutputStream.flush()
            true
        } catch (e: Exception) {
            UxLog.errorWithException(TAG, "WallpaperColorWriter", "saveWallpaperColorXml error: $e")
            false
        } finally {
            // Closing runs on success and on failure, and also when the stream was never opened.
            IoUtils.closeQuietly(fileOutputStream, "WallpaperColorWriter")
        }
    }

    /**
     * 保存壁纸颜色
     */
    fun saveColors(wColors: ArrayList<Int>, themeIndex: Int = 0): Boolean {
        // Both files are always attempted even if the light one fails. The result is true only
        // when both writes succeed.
        this.themeIndex = themeIndex
        val lightFile = File(ValleRelFilePaths.wallpaperColorPath())
        val nightFile = File(ValleRelFilePaths.wallpaperColorNightPath())
        ValleRelFileUtil.createAndCheckParent(lightFile)
        ValleRelFileUtil.createAndCheckParent(nightFile)
        val resultLight = saveXml(lightFile, wColors, false)
        val resultNight = saveXml(nightFile, wColors, true)
        UxLog.debugWithException(TAG, "WallpaperColorWriter", "saveWallpaperColors, light=$resultLight, night=$resultNight wColors: ${wColors.size}  mThemeIndex: $themeIndex")
        return resultLight && resultNight
    }
}
