/*
 * Stores the light and night custom colours as one small XML file each. applyCustomColor
 * serialises each colour, and loadCustomColor reads it back by scanning for the color element
 * named ColorNames.names()[0], which is vallerel_primary. Reads turn any failure into 0, while
 * write errors inside the serialiser are logged and not thrown.
 */
package vallerel.parse

import android.content.Context
import android.graphics.Color
import android.util.Xml
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.bean.UxCustomColor
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import com.oplus.lordenor.vallerel.util.ValleRelFileUtil
import com.oplus.lordenor.vallerel.util.ValleRelUtil
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The custom colour files (ux_custom_color.xml and its night form): one group, one child, the
 * primary colour under its ColorNames name.
 */
object ColorOverlayHelper {

    /** The light and night custom colours from their files; 0 where a file or colour is missing. */
    fun loadCustomColor(context: Context): UxCustomColor =
        UxCustomColor(readColor(ValleRelFilePaths.customColorPath()), readColor(ValleRelFilePaths.customColorNightPath()))

    /**
     * The light colour is written before the night one, and a logged failure in the first write
     * does not stop the second.
     */
    fun applyCustomColor(light: Int, night: Int) {
        writeColor(File(ValleRelFilePaths.customColorPath()), light)
        writeColor(File(ValleRelFilePaths.customColorNightPath()), night)
    }

    private fun readColor(path: String): Int = runCatching {
        FileInputStream(path).use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, "UTF-8")
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.isStartTagNamed("color") && parser.getAttributeValue(null, "name") == ColorNames.names()[0]) {
                    // parseColor throws on malformed text, which runCatching turns into 0;
                    // return@runCatching leaves the use block, so the stream is still closed.
                    return@runCatching Color.parseColor(parser.nextText().trim())
                }
            }
            // When no element matches, the result is 0, the same as for a missing file.
            0
        }
    }.getOrDefault(0)

    private fun writeColor(file: File, color: Int) {
        // The parent directory is prepared outside the try, so its failures are not logged here.
        ValleRelFileUtil.createAndCheckParent(file)
        try {
            FileOutputStream(file).use { out ->
                val serializer = Xml.newSerializer()
                serializer.setOutput(out, "UTF-8")
                serializer.startDocument("UTF-8", true)
                // The resources element holds one group with index 0 and one child with id 1, and
                // that child's color element is the only thing readColor looks at.
                serializer.startTag(null, "resources")
                serializer.startTag(null, "group")
                serializer.writeTag("index", "0")
                serializer.startTag(null, "child")
                serializer.attribute(null, "id", "1")
                serializer.writeTag("color", ValleRelUtil.toHexString(color), arrayOf("name" to ColorNames.names()[0]))
                serializer.endTag(null, "child")
                serializer.endTag(null, "group")
                serializer.endTag(null, "resources")
                serializer.endDocument()
            }
        } catch (e: Exception) {
            UxLog.errorWithException("Color", "ColorOverlayHelper", "write ${file.name} error: $e")
        }
    }
}
