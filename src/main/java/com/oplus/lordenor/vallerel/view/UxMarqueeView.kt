/*
 * Single-line text view that scrolls its text as a marquee with no repeat limit. The marquee runs
 * only while the view is selected, and onClick is what selects it. setText ignores text that
 * equals the current text, so an unchanged value is not set again.
 */
package com.oplus.lordenor.vallerel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class UxMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), View.OnClickListener {
    init {
        isSelected = false
        setSingleLine()
        setMarqueeRepeatLimit(Integer.MAX_VALUE)
        ellipsize = TextUtils.TruncateAt.MARQUEE
    }

    override fun onClick(view: View?) {
        isSelected = true
        setSingleLine()
        setMarqueeRepeatLimit(Integer.MAX_VALUE)
        ellipsize = TextUtils.TruncateAt.MARQUEE
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The comparison uses equals, so only text equal to what getText returns is skipped.
        if (text != getText()) {
            super.setText(text, type)
        }
    }
}
