/*
 * Parses the online theme color XML, in which each group element carries an index and numbered
 * child elements holding named color values, into lists of colors. readGroupColors passes every
 * group's list to a UxGroupColor. hasValidGroup checks only the first group of a given file, and
 * isGroupIndexSupportOnline looks for one index in the day file. All three open the file, walk the
 * pull parser to each group start tag and hand off to loadAGroupColor, which collects that group's
 * child colors and returns its index. The stream is closed in finally on every path.
 */
package vallerel.parse

import android.graphics.Color
import com.oplus.lordenor.common.IoUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.bean.UxGroupColor
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The color group reader, parse the file get the group colors.
 *
 */
object GroupColorReader {

    /**
     * Returns true once the whole day or night file has been walked without a parse, I/O or
     * argument error. A non-numeric index or child id (NumberFormatException) and an unknown color
     * string from Color.parseColor both land in the IllegalArgumentException branch and give
     * false. Groups already passed to updateOnlineGroupColor before the failure are not taken back
     * here.
     */
    fun readGroupColors(groupColor: UxGroupColor, isNightMode: Boolean): Boolean {
        var colors: ArrayList<Int> = ArrayList()
        val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
        var inputStream: InputStream? = null
        try {
            val filePath = if (isNightMode) {
                ValleRelFilePaths.onlineThemeColorNightPath()
            } else {
                ValleRelFilePaths.onlineThemeColorPath()
            }
            inputStream = FileInputStream(filePath)
            parser.setInput(inputStream, "UTF-8")
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (parser.isStartTagNamed("group")) {
                    // loadAGroupColor fills colors only when the group is complete. An incomplete
                    // group therefore reaches updateOnlineGroupColor with an empty list and
                    // whatever index was read, -1 if none.
                    val index = loadAGroupColor(parser, colors)
                    groupColor.updateOnlineGroupColor(index, colors, isNightMode)
                    // A new list per group, rather than clear(), so the list object just handed
                    // over is never reused for the next group.
                    colors = ArrayList()
                }
                // After loadAGroupColor the parser sits on the group's end tag, or inside the
                // group if collection stopped early. Scanning resumes from there and reacts only
                // to the next group start tag.
                event = parser.next()
            }
            return true
        } catch (e: XmlPullParserException) {
            UxLog.warningWithException(
                "Color",
                "GroupColorReader",
                "getColorGroupThroughXml error: $e"
            )
        } catch (e: IOException) {
            UxLog.warningWithException(
                "Color",
                "GroupColorReader",
                "getColorGroupThroughXml error: $e"
            )
        } catch (e: IllegalArgumentException) {
            UxLog.warningWithException(
                "Color",
                "GroupColorReader",
                "getColorGroupThroughXml error: $e"
            )
        } finally {
            IoUtils.closeQuietly(inputStream, "GroupColorReader")
        }
        return false
    }

    /**
     * Fills wColors from the first group in filePath and returns true when that group had an index
     * and yielded a full color list. Later groups are never looked at, and any exception,
     * including a bad number or color, yields false.
     */
    fun hasValidGroup(filePath: String, wColors: ArrayList<Int>): Boolean {
        val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
        var inputStream: InputStream? = null
        var hasValidGroup = false
        try {
            inputStream = FileInputStream(filePath)
            parser.setInput(inputStream, "UTF-8")
            var event = parser.eventType
            loop@ while (event != XmlPullParser.END_DOCUMENT) {
                if (parser.isStartTagNamed("group")) {
                    val index = loadAGroupColor(parser, wColors)
                    // wColors is rewritten only for a complete group, so its size serves as the
                    // completeness test; index > -1 rejects a group without an index element.
                    if (index > -1 && wColors.size == ColorNames.names().size) {
                        hasValidGroup = true
                    }
                    break@loop
                }
                event = parser.next()
            }
        } catch (e: Exception) {
            UxLog.warningWithException(
                "Color",
                "GroupColorReader",
                "getColorGroupThroughXml error: $e"
            )
        } finally {
            IoUtils.closeQuietly(inputStream, "GroupColorReader")
        }
        return hasValidGroup
    }

    /**
     * Scans the day file only and stops at the first group whose index equals groupIndex. A true
     * result needs that group to be complete; a missing index or an exception returns false.
     */
    fun isGroupIndexSupportOnline(groupIndex: Int): Boolean {
        var hasValidColor = false
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        var inputStream: InputStream? = null
        try {
            inputStream = FileInputStream(ValleRelFilePaths.onlineThemeColorPath())
            parser.setInput(inputStream, "UTF-8")
            var event = parser.eventType
            val colors = ArrayList<Int>()
            loop@ while (event != XmlPullParser.END_DOCUMENT) {
                if (parser.isStartTagNamed("group")) {
                    val index = loadAGroupColor(parser, colors)
                    if (index == groupIndex) {
                        if (colors.size == ColorNames.names().size) {
                            hasValidColor = true
                        } else {
                            UxLog.verboseWithException(
                                "Color",
                                "GroupColorReader",
                                "isGroupIndexSupportOnline, missing child-color"
                            )
                        }
                        break@loop
                    } else {
                        // Only a complete group writes to colors, so clearing keeps an earlier
                        // group's full list from passing the size check for the group that
                        // matches.
                        colors.clear()
                    }
                }
                event = parser.next()
            }
        } catch (e: java.lang.Exception) {
            UxLog.warningWithException(
                "Color", "GroupColorReader",
                "getColorGroupThroughXml error: $e"
            )
        } finally {
            IoUtils.closeQuietly(inputStream, "GroupColorReader")
        }
        return hasValidColor
    }

    /**
     * Advances the parser from a group start tag toward its end tag. It reads the index element
     * first, then for each child takes the color element whose name attribute equals
     * ColorNames.colorName(id - 1, groupIndex, 0), gathering colors in document order. It stops
     * early, leaving the parser inside the group, when a child comes before the index, lacks an
     * id, has an id below 1 or has no matching color. The returned index is -1 if no index text
     * was read, and colors changes only when every child produced a color.
     */
    private fun loadAGroupColor(parser: XmlPullParser, colors: ArrayList<Int>): Int {
        var event: Int
        val colorsList = ArrayList<Int>()
        var groupIndex = -1
        // The condition is checked before next(), so the first pass moves off the group start tag
        // itself.
        groupLoop@ while (!parser.isEndTagNamed("group") && !parser.isEndDocument()) {
            event = parser.next()
            if (parser.isStartTagNamed("index")) {
                event = parser.next()
                if (event == XmlPullParser.TEXT) {
                    // toInt rejects surrounding whitespace or non-digits with
                    // NumberFormatException, which each caller's catch handles.
                    groupIndex = parser.text.toInt()
                    UxLog.verboseWithException(
                        "Color",
                        "GroupColorReader",
                        "loadAGroupColor, groupIndex=$groupIndex"
                    )
                }
            } else if (parser.isStartTagNamed("child")) {
                if (groupIndex == -1) {
                    UxLog.verboseWithException(
                        "Color",
                        "GroupColorReader",
                        "loadAGroupColor failed, missing group index"
                    )
                    break@groupLoop
                }
                val id = parser.getAttributeValue(null, "id")
                if (id == null) {
                    UxLog.verboseWithException(
                        "Color",
                        "GroupColorReader",
                        "missing child id"
                    )
                    break@groupLoop
                }
                val childIndex = id.toInt()
                if (childIndex < 1) {
                    UxLog.verboseWithException(
                        "Color",
                        "GroupColorReader",
                        "child id=$childIndex incorrect"
                    )
                    break@groupLoop
                }
                // Child ids count from 1, so id="1" asks colorName for position 0 of this group.
                val name = ColorNames.colorName(childIndex - 1, groupIndex, 0)
                var color: Int? = null
                // Color elements with a different name are passed over. The loop ends at the
                // child's end tag, or right after the matching color's text, leaving the rest of
                // the child for the outer loop to step through.
                childLoop@ while (!parser.isEndTagNamed("child") && !parser.isEndDocument()) {
                    event = parser.next()
                    if (parser.isStartTagNamed("color")) {
                        val colorName = parser.getAttributeValue(null, "name")
                        if (colorName == name) {
                            event = parser.next()
                            if (event == XmlPullParser.TEXT) {
                                color = Color.parseColor(parser.text)
                                break@childLoop
                            }
                        }
                    }
                }
                // A child with no matching color ends the whole group, so colorsList stays short
                // and colors is left as it was.
                if (color == null) {
                    break@groupLoop
                }
                colorsList.add(color)
            }
        }
        if (colorsList.size == ColorNames.names().size) {
            // Reorder the child colors into the group's color order.
            colors.clear()
            // Worked example: collected colors [a, b, c, d, e] become [d, a, e, c, b].
            colors.add(colorsList[3])
            colors.add(colorsList[0])
            colors.add(colorsList[4])
            colors.add(colorsList[2])
            colors.add(colorsList[1])
        }
        // Returned even when collection stopped early, so a caller can receive a real index
        // alongside an unchanged list.
        return groupIndex
    }

}
