package attrutil

import android.content.Context
import android.util.TypedValue

object AttrUtils {
    /** The colour that the context's theme gives the attribute. */
    @JvmStatic
    fun resolveAttr(context: Context, attrId: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attrId, value, true)
        return value.data
    }
}
