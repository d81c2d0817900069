/*
 * Adds XmlPullParser checks on the current event type and tag name, and XmlSerializer helpers that
 * write one element per line.
 */
package vallerel.parse

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

/**
 * XmlParser related util.
 *
 */
fun XmlPullParser.isEndDocument(): Boolean {
    return eventType == XmlPullParser.END_DOCUMENT
}

fun XmlPullParser.isEndTagNamed(tag: String): Boolean {
    return eventType == XmlPullParser.END_TAG && name == tag
}

fun XmlPullParser.isStartTagNamed(tag: String): Boolean {
    return eventType == XmlPullParser.START_TAG && name == tag
}

fun XmlSerializer.writeNewline() {
    text("\n")
}

/**
 * Writes attributes in array order and omits the text when value is null, leaving an empty
 * element, then closes the tag and adds a newline.
 */
fun XmlSerializer.writeTag(tag: String, value: String?, attrs: Array<Pair<String, String>>? = null) {
    startTag(null, tag)
    attrs?.let {
        if (attrs.isNotEmpty()) {
            attrs.forEach {
                attribute(null, it.first, it.second)
            }
        }
    }
    value?.let {
        text(value)
    }
    endTag(null, tag)

    this.writeNewline()
}
