package span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in a text: drawn in the theme's accent colour without underline; a tap runs the listener.
 */
class ClickableLinkSpan(private val context: Context) : ClickableSpan() {
    private var listener: (() -> Unit)? = null

    fun setOnLinkClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onClick(widget: View) {
        listener?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        val typedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent))
        ds.color = typedArray.getColor(0, ds.linkColor)
        typedArray.recycle()
        ds.isUnderlineText = false
    }
}
