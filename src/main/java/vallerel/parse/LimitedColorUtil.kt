/*
 * Builds a UxLimitedColor. When the custom color file is absent it holds only the default color;
 * otherwise the colors come from that file, or on compat devices from the company night theme
 * file. Parsing runs mergeFromFile → parseStream → mergeValues → parseResources → parseGroup →
 * readValue, a descent over resources, group, child and color elements in which readValue appends
 * to the shared colorList field. The theme index read from the application theme decides which
 * child ids count. getThemeIndexValue also stores the Resources that readValue needs, so it must
 * run before parsing.
 */
package vallerel.parse

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.text.TextUtils
import android.view.ContextThemeWrapper
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.ColorIds
import com.oplus.lordenor.vallerel.bean.UxLimitedColor
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import com.oplus.lordenor.vallerel.util.ValleRelUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the limited colors from the color file.
 */
object LimitedColorUtil {
    /**
     * readValue appends here; mergeFromFile starts it anew for each file.
     */
    private var colorList = arrayListOf<Int>()
    /**
     * Set by getThemeIndexValue and read by readValue to check color names; while it is null,
     * readValue returns without collecting anything.
     */
    private var resources: Resources? = null

    /**
     * Returns null when the path does not exist or cannot be opened; a FileNotFoundException, as
     * for a directory, is logged. The caller owns the returned stream and must close it.
     */
    fun getFileInputStream(path: String): InputStream? {
        try {
            val file = File(path)
            if (file.exists()) {
                return FileInputStream(file)
            }
        } catch (e: FileNotFoundException) {
            UxLog.warningWithException("Color",
                "LimitedColorUtil", "getFileInputStream e: $e")
        }
        return null
    }

    /**
     * Existence is checked only on the custom color path. On a compat device, a missing company
     * night file leaves colorList empty, so the result can hold no colors.
     */
    fun getLimitedColor(context: Context): UxLimitedColor {
        val defaultColor = context.getColor(ColorIds.defaultColor)
        val colorPath = ValleRelFilePaths.customColorPath()
        val colorFile = File(colorPath)
        val limitedColor = UxLimitedColor()

        if (!colorFile.exists()) {
            // A local list that shadows the field, so the shared colorList is not touched on this
            // path.
            val colorList = arrayListOf<Int>()
            colorList.add(defaultColor)
            limitedColor.setColors(colorList)
        } else if (DeviceCompat.isCompatDevice(context)) {
            val path = ValleRelFilePaths.companyThemeColorNightPath()
            mergeFromFile(context, path)
            limitedColor.setColors(colorList)
        } else {
            mergeFromFile(context, colorPath)
            limitedColor.setColors(colorList)
        }

        return limitedColor
    }

    private fun mergeFromFile(context: Context, colorPath: String) {
        // Replaced rather than cleared, so the list object from an earlier call is not modified
        // here.
        colorList = arrayListOf()
        // A missing file leaves colorList empty.
        val sourceStream = getFileInputStream(colorPath) ?: return
        // themeIndex -1 lets children of every group through, and the theme index becomes
        // styleAIndex. Arguments are evaluated first, so getThemeIndexValue sets resources before
        // readValue needs it.
        parseStream(-1, getThemeIndexValue(context), sourceStream)
    }

    /**
     * Looks up couiThemeIdentifier, falling back to nxColorThemeIdentifier when getIdentifier
     * returns 0, then reads that integer attribute from a fresh theme built on the application's
     * manifest theme. Returns 0 when neither attribute exists, the theme lacks it, or a
     * Resources.NotFoundException is thrown. A 0 later turns off child id filtering.
     */
    private fun getThemeIndexValue(context: Context): Int {
        resources = context.resources

        var themeIndex = 0
        var typedArray: TypedArray? = null

        try {
            // Get the index value of color theme.
            val styleId = resources?.getIdentifier(
                "couiThemeIdentifier",
                "attr",
                context.packageName)

            val styleAId = if (styleId!! <= 0) {
                resources?.getIdentifier(
                    "nxColorThemeIdentifier",
                    "attr",
                    context.packageName)
            } else {
                styleId
            }

            val info = context.packageManager.getApplicationInfo(context.packageName, 0)
            if (styleAId!! > 0) {
                // Read the theme index attribute from the application theme.
                val attrResource = intArrayOf(styleAId)
                val applicationContext = context.applicationContext
                val wrappedContext = ContextThemeWrapper(applicationContext, info.theme)
                val theme = applicationContext.resources.newTheme()
                theme.applyStyle(info.theme, true)
                wrappedContext.setTheme(theme)
                // The TypedArray must be recycled; the finally block does so even when getInteger
                // throws.
                typedArray = wrappedContext.theme.obtainStyledAttributes(attrResource)
                themeIndex = typedArray.getInteger(0, 0)
            }
        } catch (e: Resources.NotFoundException) {
            UxLog.warningWithException("Color", "LimitedColorUtil",
                "getThemeIndexValue exception, msg = $e")
        } finally {
            typedArray?.recycle()
        }
        return themeIndex
    }

    private fun mergeValues(themeIndex: Int, styleAIndex: Int, parser: XmlPullParser) {
        try {
            // nextTag moves to the root start tag, which parseResources requires to be resources.
            // Any other root, malformed XML or read error is logged here, and colorList keeps what
            // was collected before.
            parser.nextTag()
            parseResources(parser,
                "resources", themeIndex, styleAIndex)
        } catch (e: XmlPullParserException) {
            UxLog.warningWithException("Color", "LimitedColorUtil",
                "mergeValues XmlPullParserException error e = $e")
        } catch (e: IOException) {
            UxLog.warningWithException("Color", "LimitedColorUtil",
                "mergeValues IOException error e = $e")
        }
    }

    /**
     * A null encoding lets the parser detect it from the document. Both the buffer and the source
     * are closed in finally, so this call consumes the stream from getFileInputStream.
     */
    private fun parseStream(themeIndex: Int, styleAIndex: Int, source: InputStream?) {
        var bufferedInputStream: BufferedInputStream? = null
        try {
            val xmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
            bufferedInputStream =
                BufferedInputStream(source, 8192)
            xmlPullParser.setInput(bufferedInputStream, null)
            mergeValues(themeIndex, styleAIndex, xmlPullParser)
        } catch (e: IllegalArgumentException) {
            UxLog.warningWithException("Color",
                "LimitedColorUtil",
                "Exception happened when parserMaterialStream, msg = $e")
        } finally {
            try {
                bufferedInputStream?.close()
                source?.close()
            } catch (e: IOException) {
                UxLog.warningWithException("Color", "LimitedColorUtil",
                    "parse stream error $e")
            }
        }
    }

    /**
     * Walks one group. The index element sets colorIndex, and a child is considered only when
     * colorIndex equals themeIndex or themeIndex is -1. The child's id becomes styleBIndex, and
     * the child is read if either value is 0 or both are equal, otherwise skipped. For example,
     * with styleAIndex 2, id="2" is read and id="3" is skipped. A child with no id keeps the
     * styleBIndex of the previous child in the same group.
     */
    private fun parseGroup(parser: XmlPullParser, tagName: String, themeIndex: Int, styleAIndex: Int) {
        var styleBIndex = 0
        var colorIndex = -1
        var name = ""
        parser.require(XmlPullParser.START_TAG, null, tagName)
        // The loop ends at the first END_TAG seen at this level, which is the group's own end tag
        // as long as each nested element handled below is consumed through its end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            name = parser.name
            if ("index" == name) {
                colorIndex = readIndex(parser)
            } else if ("child" == name) {
                if (colorIndex == themeIndex || themeIndex == -1) {
                    val tempId = parser.getAttributeValue(null, "id") ?: ""
                    if (!TextUtils.isEmpty(tempId)) {
                        styleBIndex = tempId.toInt()
                    }
                    // With both indexes set, only the child whose id matches is read.
                    if (styleBIndex == 0 || styleAIndex == 0) {
                        readValue(parser, "child",
                            "color", "name")
                    } else if (styleAIndex == styleBIndex) {
                        readValue(parser, "child",
                            "color", "name")
                    } else {
                        skipElement(parser)
                    }
                }
            }
        }
    }

    /**
     * nextText leaves the parser on the index end tag, so the element is consumed even when its
     * text is not a number and -1 is returned.
     */
    private fun readIndex(parser: XmlPullParser): Int {
        var index = -1
        try {
            index = parser.nextText().toInt()
        } catch (e: NumberFormatException) {
            UxLog.warningWithException(
                "Color", "LimitedColorUtil",
                "read index error: $e")
        }
        return index
    }

    /**
     * Dispatches each direct child of the root: group elements go to parseGroup, and anything else
     * is skipped whole, so the END_TAG check meets only the root's end tag.
     */
    private fun parseResources(parser: XmlPullParser, tagName: String, themeIndex: Int, styleAIndex: Int) {
        parser.require(XmlPullParser.START_TAG, null, tagName)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            if ("group" == parser.name) {
                parseGroup(parser, "group", themeIndex, styleAIndex)
            } else {
                skipElement(parser)
            }
        }
    }

    /**
     * Collects the text of each color tag in the current child whose trimmed name attribute is a
     * color resource of the com.oplus.lordenor package.
     */
    private fun readValue(parser: XmlPullParser, tagName: String, value: String,
                          attribute: String) {
        var attributeValue: String?
        var name: String
        parser.require(XmlPullParser.START_TAG, null, tagName)
        while (parser.next() != XmlPullParser.END_TAG) {
            // The name attribute is read on every event but used only when the event is a color
            // start tag.
            attributeValue = parser.getAttributeValue(null, attribute)
            name = attributeValue?.trim() ?: ""
            UxLog.verboseWithException("Color", "LimitedColorUtil",
                "readValue eventType: ${parser.eventType}")
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == value) {
                // nextText runs before the empty-name check, so an unnamed color element is still
                // consumed up to its end tag and the loop's END_TAG test lands on the child's end
                // tag.
                val content = parser.nextText()
                if (TextUtils.isEmpty(name)) {
                    continue
                }
                val currentResources = resources ?: return
                val identifier = currentResources.getIdentifier(name, value,
                    "com.oplus.lordenor")
                // Only names that exist as resources in the package are collected.
                if (identifier > 0) {
                    // Colors are appended in document order across all groups and accepted
                    // children; duplicates are kept.
                    colorList.add(ValleRelUtil.parseColor(content))
                    UxLog.verboseWithException("Color",
                        "LimitedColorUtil",
                        "read value $content -- $name -- $identifier")
                }
            }
        }
    }

    /**
     * Consumes a whole element from its start tag through its matching end tag by counting depth:
     * for <a><b/></a>, depth goes 1, 2, 1, 0 and stops on </a>. Called on any other event, it does
     * nothing.
     */
    private fun skipElement(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            return
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    depth++
                }
                XmlPullParser.END_TAG -> {
                    depth--
                }
            }
        }
    }
}
