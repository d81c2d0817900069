/*
 * Strokes one outline parsed from path data, scaled from a 72-unit grid to a pixel size taken from
 * resources. setPathData parses and scales the path and records a mirror request. onDraw strokes
 * that stored path with the shared paint and flips it once in a right-to-left layout. The colour
 * and width setters write into the same paint that onDraw uses.
 */
package com.oplus.lordenor.vectoricon.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.PathParser
import com.oplus.lordenor.R

class CustomVectorView : AppCompatImageView {
    private var path: Path? = null
    private var mirror = false
    private val paint: Paint = Paint()
    private var strokeColor = Color.BLACK
    private var strokeWidth = 4f
    private var viewportSize = DEFAULT_VIEWPORT_SIZE


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initialize()
    }

    private fun initialize(){
        // Replaces the 72 default with the pixel size that setPathData scales paths to.
        viewportSize = resources.getDimensionPixelSize(R.dimen.accessibility_service_focus_view_size)
        // Turns the 4 f default into 4/3 of a dp in pixels; for example, 4 ÷ 3 × a density of 3.0
        // gives 4 px.
        strokeWidth /= 3
        strokeWidth *= resources.displayMetrics.density
        paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth
    }

    fun setPathData(pathData: String, mirror: Boolean = false){
        this.mirror = mirror
        val matrix = Matrix()
        // Maps the 72-unit path coordinates onto viewportSize pixels; with a 144 px size, both
        // axes scale by 2.
        matrix.setScale(viewportSize * 1.0f / DEFAULT_VIEWPORT_SIZE, viewportSize * 1.0f / DEFAULT_VIEWPORT_SIZE)
        val path2 = PathParser.createPathFromPathData(pathData)
        // A null result clears the stored path, so onDraw then draws nothing.
        this.path = path2
        path2?.transform(matrix)
    }



    override fun onDraw(canvas: Canvas) {
        canvas.save()
        path?.let {
            // Mirroring is done once on the stored path and the flag cleared so later draws do not
            // flip it back; scaling x by -1 about the centre flips it horizontally only.
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL && mirror ) {
                val matrix = Matrix()
                matrix.setScale(-1f, 1f, viewportSize / 2.0f, viewportSize / 2.0f)
                path?.transform(matrix)
                mirror = false
            }
            canvas.drawPath(path!!, paint)
        }
        canvas.restore()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        paint.color = strokeColor
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        paint.strokeWidth = strokeWidth
    }


    companion object{
        const val DEFAULT_VIEWPORT_SIZE = 72
    }

}
