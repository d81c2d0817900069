/*
 * Image view that, unless setNeedCorner(false) is called, clips its drawing to the path o.a().a
 * returns for its own bounds and the ux_personal_card_radius dimension.
 */
package com.oplus.uxdesign.personal.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.garberex.appcompat.a.o
import com.oplus.uxdesign.personal.R

class PersonalRoundRectImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

	private var needCorner: Boolean = true

	/**
	 * Left and top stay 0; onLayout sets right and bottom to the view's size, so the rectangle
	 * covers the whole view in local coordinates.
	 */
	private val clipRect: Rect = Rect()

	override fun onDraw(canvas: Canvas?) {
		if (isNeedCorner()) {
			if (canvas != null) {
				canvas.clipPath(o.a().a(clipRect, getContext().getResources().getDimensionPixelSize(R.dimen.ux_personal_card_radius)))
			}
		}
		super.onDraw(canvas)
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		clipRect.right = getWidth()
		clipRect.bottom = getHeight()
	}

	private fun isNeedCorner(): Boolean {
		return this.needCorner
	}

	fun setNeedCorner(needCorner: Boolean) {
		this.needCorner = needCorner
	}
}
