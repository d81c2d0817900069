package com.oplus.lordenor.icon

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.lordenor.common.CommonResIdsC

/**
 * This view simulates the behavior of an adaptive icon.
 */
class CustomAdaptiveIconView : AppCompatImageView {

    /**
     * The foreground drawable.
     */
    private var foregroundDrawable: Drawable? = null

    /**
     * The background drawable.
     */
    private var backgroundDrawable: Drawable? = null

    /**
     * The difference between the view size and the icon size in pixel.
     */
    private var iconInset = 0

    /**
     * The unscaled mask path.
     */
    private var maskPath: Path? = null
    /**
     * The matrix used to scale the mask path to a proper size.
     */
    private var maskMatrix: Matrix? = null

    /**
     * This is the scaled mask path based on the icon bounds.
     */
    private var scaledMaskPath: Path? = null
    /**
     * The bitmap shader applied to the paint mask.
     */
    private var maskShader: Shader? = null
    /**
     * Bitmap containing the foreground/background icon on which to apply
     * the adaptive icon mask.
     */
    private var maskBitmap: Bitmap? = null

    /**
     * The view's default size.
     */
    private val defaultSize = 50

    /**
     * The view's actual size. Note that Views can be squared only. So the
     * height and the width should be the same value.
     */
    private var viewSize = 150
    /**
     * The icon's actual size. It can be displayed bigger or smaller than the
     * view.
     */
    private var iconSize = 150
    /**
     * The icon's drawable bounds. This value defines where to attach
     * backgroundDrawable and foregroundDrawable.
     */
    private val drawableBounds = Rect()
    /**
     * The icon's actual bounds.
     */
    private val iconBounds = Rect()

    /**
     * Both scales are relative to viewSize. For example, viewSize 150 and size 120 give 0.8.
     */
    private var backgroundScale = 1f
    private var foregroundScale = 1f

    /**
     * Canvas used to merge the foregroundDrawable and the backgroundDrawable.
     */
    private val maskCanvas = Canvas()

    /**
     * The paint used while drawing the icon and the mask.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /**
     * Constructor.
     *
     * @param ctx The context.
     * @param attrs The attributes.
     */
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0) {}
    /**
     * Constructor.
     *
     * @param ctx The context.
     * @param attrs The attributes.
     * @param defStyleAttr The default style attribute.
     */
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        // Retrieves the layer drawables and the mask path from XML
        val a = ctx.obtainStyledAttributes(attrs, IconStyleableIds.styleableAttrs, defStyleAttr, 0)
        val backgroundA = a.getDrawable(IconStyleableIds.styleableIndex)
        val foregroundA = a.getDrawable(IconStyleableIds.valueOne)
        val maskPath =  a.getString(IconStyleableIds.valueTwo)

        if(maskPath != null){
            // Without a mask string the layers are drawn unmasked by drawIconLayers.
            val path = androidx.core.graphics.PathParser.createPathFromPathData(maskPath)
            applyConfig(backgroundA, foregroundA, path,resources)
        }else{
            applyConfig(backgroundA, foregroundA, null,resources)
        }

        // The TypedArray must not be read after recycle, so all three values are taken first.
        a.recycle()
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Draws the mask on a give canvas.
     *
     * @param canvas The Canvas to draw the mask on it.
     */
    private fun drawMaskedIcon(canvas: Canvas) {
        canvas.save()
        // Clears the temporary canvas
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // setBitmap resets the canvas state, so the scale below does not accumulate across draws.
        // The scale must follow this call or it would be discarded.
        maskCanvas.setBitmap(maskBitmap)
        maskCanvas.scale(backgroundScale,backgroundScale)
        // Draws the background layer on the mask canvas
        backgroundDrawable?.draw(maskCanvas)

        // The foreground scale is pivoted on the view center and undone by restore(), so only the
        // foreground layer shrinks or grows inside the masked area.
        maskCanvas.save()
        // This allows us to put the scaled icon in the middle of the view
        maskCanvas.scale(foregroundScale,foregroundScale,viewSize/2.0f,viewSize/2.0f)
        // Draws the foreground layer on the mask canvas
        foregroundDrawable?.draw(maskCanvas)
        maskCanvas.restore()

        // The result bitmap contains the combined bitmap of the background and
        // the foreground of the adaptive icon.
        // Sets the shader for the paint so the mask path is filled with it.
        maskShader = BitmapShader(maskBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.setShader(maskShader)
        // Draws the mask on the original canvas.
        if (scaledMaskPath != null) {
            // Moves to the icon's position.
            canvas.translate(iconBounds.left.toFloat(), iconBounds.top.toFloat())
            // Here we apply the mask on the canvas using the paint it has been
            // configured.
            canvas.drawPath(scaledMaskPath!!, paint)
            // Sets back the translation.
            canvas.translate(-iconBounds.left.toFloat(), -iconBounds.top.toFloat())
        }
        canvas.restore()
    }

    /**
     * Draws the icon layers on a given canvas.
     *
     * @param canvas The canvas to draw the layers on it.
     */
    private fun drawIconLayers(canvas: Canvas) {
        canvas.save()
        // When sizes match, the drawables get back the viewSize bounds assigned in applyConfig.
        if (iconSize != viewSize) {
            backgroundDrawable?.setBounds(0, 0, iconSize,iconSize)
            foregroundDrawable?.setBounds(0, 0, iconSize,iconSize)
        } else {
            backgroundDrawable?.setBounds(drawableBounds)
            foregroundDrawable?.setBounds(drawableBounds)
        }
        // Moves to the icon's position.
        canvas.translate(iconBounds.left.toFloat(), iconBounds.top.toFloat())
        // Draws the background layer icon on the canvas
        backgroundDrawable?.draw(canvas)
        // Draws the foreground layer icon on the canvas
        foregroundDrawable?.draw(canvas)
        // Sets back the translation.
        canvas.translate(-iconBounds.left.toFloat(), -iconBounds.top.toFloat())
        canvas.restore()
    }

    /**
     * Configures the icon and prepares the paint that is used in the draw methods.
     *
     * @param bgDrawable The background drawable
     * @param fgDrawable The foreground drawable
     * @param maskPath The path representing the shape of the mask.
     * @param res The resources to use data from.
     */
    private fun applyConfig(bgDrawable: Drawable?, fgDrawable: Drawable?, maskPath: Path?,
        res: Resources
    ) {
        // Keeps the system's forced dark mode from recoloring the icon layers.
        setForceDarkAllowed(false)
        this.iconSize = res.getDimensionPixelSize(CommonResIdsC.defaultIconSize)
        // The view starts out square at the default icon size, so the icon initially fills it with
        // no inset.
        this.viewSize = iconSize
        // Kotlin's indexed assignment calls Rect.set(0, 0, viewSize, viewSize).
        drawableBounds[0, 0, viewSize] = viewSize

        // Setups the paint
        paint.isAntiAlias = true

        iconBounds[0,0,iconSize] = iconSize
        backgroundDrawable = bgDrawable
        foregroundDrawable = fgDrawable

        if (fgDrawable != null) {
            fgDrawable.bounds.set(drawableBounds)
        }
        if (bgDrawable != null) {
            bgDrawable.bounds.set(drawableBounds)
        }
        // Sets the mask path
        if (maskPath != null) {
            // The path is copied, so later changes to the caller's Path do not alter the mask.
            this.maskPath = Path(maskPath)
            // Creates a scaled mask path
            scaledMaskPath = Path(this.maskPath)
            // Creates a matrix used to scale the path.
            maskMatrix = Matrix()
            updateMaskTransform(iconBounds)
        }
    }

    /**
     * Refreshes the mask scale according to the icon bounds and redraws the view.
     */
    private fun refreshMask() {
        updateMaskTransform(iconBounds)
        this.invalidate()
    }

    private fun updateMaskTransform(rect: Rect) {
        // The mask is authored at maskReferenceSize. For example, icon bounds of 120 px give a
        // scale of 120 / 150 = 0.8 on each axis.
        if (maskMatrix != null) {
            // Scales the path from the reference size to the given bounds.
            val scaleFactorW = rect.width()/maskReferenceSize
            val scaleFactorH = rect.height()/maskReferenceSize
            maskMatrix?.setScale(scaleFactorW, scaleFactorH)
        }

        if (maskPath != null) {
            // Writes the scaled result into scaledMaskPath. maskPath itself stays unscaled, so
            // repeated refreshes do not compound.
            maskPath?.transform(maskMatrix!!, scaledMaskPath)
        }
        // The bitmap is created once at viewSize and is not recreated when the sizes change later.
        if (maskPath != null && maskBitmap == null) {
            // This bitmap receives the merged layers that are used by the mask shader on draw()
            maskBitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888)
        }
        // The shader is dropped here. drawMaskedIcon builds a fresh one from maskBitmap on every
        // draw.
        paint.setShader(null)
    }

    /**
     * Gets the paint used by this class.
     *
     * @return The paint.
     */
    internal val mPaint: Paint
        get() = paint

    override fun onDraw(canvas: Canvas) {
        if (maskPath != null) {
            drawMaskedIcon(canvas)
        } else {
            drawIconLayers(canvas)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored. The view always reports a viewSize square.
        setMeasuredDimension(viewSize, viewSize)
    }

    fun setForegroundScale(size: Int) {
        // Without a mask this also resizes the whole icon through setIconSize. With a mask only
        // the foreground scale changes.
        foregroundScale = size*1f/viewSize

        if(maskPath == null){
            setIconSize(size)
        }else{
            refreshMask()
        }
    }

    fun setIconSize(size: Int){
        // Centers the icon. For example, viewSize 150 and size 120 give inset 30, pad 15, bounds
        // 15..135 and backgroundScale 0.8. A size larger than viewSize gives a negative pad.
        iconInset = viewSize - size
        iconSize = size
        val pad = (iconInset/2f).toInt()
        iconBounds[pad, pad, pad + iconSize] = pad + iconSize
        backgroundScale = iconSize*1f/viewSize
        refreshMask()
    }

    fun setMask(path: Path?){
        if(path != null){
            val newPath = Path(path)
            // The first mask needs a scaled path and a matrix. Replacing a mask reuses the
            // existing ones.
            if(maskPath == null){
                this.maskPath = newPath
                // Creates a scaled mask path
                scaledMaskPath = Path(this.maskPath)
                // Creates a matrix used to scale the path.
                maskMatrix = Matrix()
            }else{
                this.maskPath = newPath
            }
        }else{
            maskPath = null
        }
        // With no mask, the path and matrix are cleared, so refreshMask skips the transform and
        // onDraw uses drawIconLayers.
        if(maskPath == null){
            scaledMaskPath = null
            maskMatrix = null
        }
        refreshMask()
    }

    /**
     * maskReferenceSize is shared by every instance, so changing it affects all mask scaling.
     */
    companion object {
        /**
         * The reference size of the mask path. This will be used to
         * recompute the mask path according to the current icon bounds.
         */
        var maskReferenceSize = 150f
    }
}
