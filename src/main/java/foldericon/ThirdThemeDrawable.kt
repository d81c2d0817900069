/*
 * Wraps one drawable and draws it in a size-by-size square centered in this drawable's bounds,
 * shrunk by inset on every side. Non-adapted icons get an inset of 11, so with size 168 the
 * wrapped bounds run from 11 to 157.
 */
package foldericon

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log

class ThirdThemeDrawable(private var drawable: Drawable, isAdaptation: Boolean) : Drawable() {
    private var inset = 0
    private var size = 168

    init {
        if (!isAdaptation) {
            this.inset = 11
        }
    }

    fun setSize(size: Int) {
        this.size = size
        this.invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(
            (this.getBounds().width() - size) / 2.0F,
            (this.getBounds().height() - size) / 2.0F
        )
        // Bounds are reapplied on every draw, so a setSize change takes effect without a bounds
        // change.
        this.drawable.setBounds(inset, inset, size - inset, size - inset)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        Log.d(TAG, "set alpha")
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        Log.d(TAG, "setColorFilter")
    }

    override fun getOpacity(): Int {
        Log.d(TAG, "getOpacity")
        return 3
    }

    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The new bounds rect is not used here; only size and inset decide the wrapped drawable's
        // bounds.
        drawable.setBounds(inset, inset, size - inset, size - inset)
        invalidateSelf()
    }

    companion object {
        private const val TAG = "UxThirdThemeDrawable"
    }
}
