/*
 * Draws a folder icon as a background square with the folder's child drawables laid out on top as
 * a grid of scaled-down tiles. The constructor reads sizes from resources, loads the background
 * and then runs layoutItems. layoutItems derives the grid metrics and builds one
 * FolderItemDrawingParams per child. draw only reads those cached values, so layoutItems has to
 * run again after iconSize, baseSize, columnCount or the child list change. Alternate mode uses
 * two columns and the normal mode uses three.
 */
package foldericon

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log

import com.oplus.theme.OplusConvertIcon
import com.oplus.theme.OplusThirdPartUtil
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.icon.IconDimenIds
import com.oplus.lordenor.icon.IconDrawableIds
import com.oplus.lordenor.icon.entity.FolderItemDrawingParams
import com.oplus.wrapper.os.UserHandle

import app.icon.IconLayoutConfig
import app.icon.ThemeUtils
import kotlin.math.roundToInt
import kotlin.math.floor

class FolderIconDrawable(
    var innerDrawables: ArrayList<Drawable>,
    var context: Context,
    var useAlternateDraw: Boolean,
    var isCompact: Boolean,
    private val skipThemeIcon: Boolean
) :
    Drawable() {
    var background: Drawable? = null
    var innerSize: Int = 0
    var itemScale: Float = 0.0F
    var innerWidth: Int = 0
    var itemSpacing: Float = 0.0F
    var itemSize: Int = 0
    var iconSize: Int = IconLayoutConfig.iconSize
    /**
     * drawBackground compares this against folderSize and re-bounds the background to iconSize
     * only when they differ.
     */
    var referenceSize: Int = 150
    /**
     * A private square of iconSize, separate from the Drawable's own getBounds(); draw centers
     * this square inside the real bounds.
     */
    private var bounds: Rect = Rect()
    var itemParams: ArrayList<FolderItemDrawingParams> = ArrayList<FolderItemDrawingParams>()
    var baseSize: Float = 168.0F
    var scaleRatio = 1.0f
    var displayScale = 1.0f
    var folderSize: Int = 168
    var columnCount: Int = 3
    var outerPadding: Float = 0.0F
    var innerPadding: Int = 0
    private var inset: Int = 0

    init {
        this.outerPadding = context.getResources().getDimensionPixelSize((IconDimenIds.folderOuterPadding)) * 1.0F
        this.innerPadding = context.getResources().getDimensionPixelSize((IconDimenIds.folderInnerPadding));
        this.folderSize = context.getResources().getDimensionPixelSize((IconDimenIds.folderSize));
        if (DisplayUtils.isTablet()) {
            this.folderSize = context.getResources().getDimensionPixelSize((IconDimenIds.folderSizeTablet));
        }
        // The base size follows the resolved folder size
        this.baseSize = this.folderSize * 1.0f
        // baseSize was just set to folderSize, so this is 1 for any nonzero folderSize, and
        // layoutItems never recomputes it.
        this.displayScale = this.folderSize * 1.0f / this.baseSize;
        this.columnCount = if (this.useAlternateDraw) 2 else 3;
        bounds.set(0, 0, iconSize, iconSize)
        if (!this.isCompact) {
            val spacing = ThemeUtils.getIconSpacing(context)
            // Half the theme icon spacing is trimmed from each side of the background; compact
            // folders keep an inset of 0.
            this.inset = (spacing / 2)
        }
        // The background must exist before layoutItems runs, because layoutItems sets its bounds.
        this.loadBackground()
        this.layoutItems()
    }

    fun layoutItems() {
        this.itemParams = ArrayList<FolderItemDrawingParams>()
        // Worked example with folderSize 168, outerPadding 12, innerPadding 6 and iconSize 150:
        // scaleRatio = 150/168 ≈ 0.893, innerWidth = 144, itemSize = (144-12)/3 = 44, innerSize =
        // round(144*0.893) = 129.
        this.scaleRatio = (this.iconSize * 1.0F) / this.baseSize
        val rate: Float = this.scaleRatio * 1.0f
        this.innerWidth = (this.folderSize - this.outerPadding * 2).toInt()
        this.itemSize =
            (this.innerWidth - (this.columnCount - 1) * innerPadding) / this.columnCount
        this.innerSize = ((this.innerWidth * rate) / this.displayScale).roundToInt()
        // This clamp keeps the grid no wider than the padded folder area when iconSize exceeds
        // baseSize.
        if (innerSize >= innerWidth) {
            this.innerSize = this.innerWidth
        }
        // Equals iconSize whenever baseSize equals folderSize, as init sets it; 150 in the
        // example.
        val folderWidth: Float = (this.iconSize * 1.0F / this.baseSize) * this.folderSize
        this.background?.setBounds(
            inset,
            inset,
            folderWidth.toInt() - inset,
            folderWidth.toInt() - inset
        )
        // The space left around the grid, divided by columnCount-1, which is never zero:
        // (150-129)/2 = 10.5 in the example. With three columns this is half the leftover, and
        // with two it is the whole leftover, which drawCenteredItems halves, so both modes center
        // the grid.
        this.itemSpacing = (folderWidth - this.innerSize) / (columnCount - 1)
        // The tile edge in pixels: 44*0.893 ≈ 39.3 in the example.
        this.itemScale = this.itemSize * this.scaleRatio / this.displayScale
        val size = this.innerDrawables.size
        for (i in 0 until size) {
            val drawable = this.innerDrawables[i]
            // Every child is bounded to a baseSize square; drawItem then scales by
            // itemScale/baseSize, so each child lands at itemScale pixels.
            drawable.setBounds(0, 0, baseSize.toInt(), baseSize.toInt())
            // itemParams was just replaced by an empty list, so createItemParams builds a new
            // entry on every pass of this loop.
            this.itemParams.add(this.createItemParams(i))
        }
    }


    fun createItemParams(i: Int): FolderItemDrawingParams {
        val row = floor((i / columnCount).toDouble()).toInt()
        val column = i % columnCount
        // This gap lets columnCount tiles plus their gaps fill innerSize: (129-3*39.3)/2 ≈ 5.6 in
        // the example. Index 4 with three columns is row 1, column 1, so it is offset by about
        // 44.9 on both axes. Nothing limits the child count, so children beyond a full square add
        // rows below.
        val itemGap = (this.innerSize - itemScale * columnCount) / (columnCount - 1)
        val offsetX: Float = column * itemGap + column * itemScale
        val offsetY: Float = row * itemGap + row * itemScale
        val scale: Float = scaleRatio / displayScale
        val params: FolderItemDrawingParams
        // An entry that already exists at this index is updated in place rather than replaced.
        if (this.itemParams.size != 0 && this.itemParams.size > i) {
            params = this.itemParams[i]
            params.update(offsetX, offsetY, scale)
        } else {
            params =
                FolderItemDrawingParams(offsetX, offsetY, scale)
        }
        params.drawable = this.innerDrawables[i]
        return params
    }

    fun drawBackground(canvas: Canvas) {
        canvas.save()
        if (this.folderSize != this.referenceSize) {
            this.background?.setBounds(
                this.inset,
                this.inset,
                this.iconSize - this.inset,
                this.iconSize - this.inset
            )
            this.background?.setColorFilter(-256, PorterDuff.Mode.DST)
        }
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        this.background?.draw(canvas)
        canvas.translate(-bounds.left.toFloat(), -bounds.top.toFloat())
        canvas.restore()
    }

    fun drawItems(canvas: Canvas?) {
        // A null canvas throws NullPointerException here, including one passed through from
        // drawCenteredItems.
        canvas!!.save()
        val size = itemParams.size
        for (i in 0 until size) {
            this.drawItem(canvas, this.itemParams[i])
        }
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        val width: Int = this.bounds.right - this.bounds.left
        val height: Int = this.bounds.bottom - this.bounds.top
        // Centers the iconSize square in the real bounds; for example, bounds 200 wide and
        // iconSize 150 give an offset of 25.
        canvas.translate(
            (this.getBounds().width() - width).toFloat() / 2.0F,
            (this.getBounds().height() - height).toFloat() / 2.0F
        )
        this.drawBackground(canvas)
        // Alternate mode takes this branch even with no children; drawCenteredItems itself skips
        // an empty list.
        if (this.useAlternateDraw) {
            this.drawCenteredItems(canvas)
        } else if (this.innerDrawables.size > 0) {
            canvas.translate(this.itemSpacing, this.itemSpacing)
            this.drawItems(canvas)
            canvas.translate(-this.itemSpacing, -this.itemSpacing)
        }
    }


    fun drawCenteredItems(canvas: Canvas?) {
        if (this.innerDrawables.size > 0) {
            canvas?.translate(this.itemSpacing / 2, this.itemSpacing / 2)
            this.drawItems(canvas)
            canvas?.translate(-this.itemSpacing / 2, -this.itemSpacing / 2)
        }
    }

    fun drawItem(canvas: Canvas, params: FolderItemDrawingParams) {
        canvas.save()
        canvas.translate(params.transX, params.transY)
        // Scales about the tile's top-left corner using itemScale, not the scale stored in params.
        canvas.scale(
            this.itemScale / this.baseSize,
            this.itemScale / this.baseSize,
            0.0F,
            0.0F
        )
        if (params.drawable != null) {
            params.drawable?.draw(canvas)
        } else {
            Log.d("UxFolderIconDrawable", "drawable is null")
        }
        canvas.translate(-params.transX, -params.transY)
        canvas.restore()
    }


    fun loadBackground() {
        // The default theme and skipThemeIcon both use the packaged drawable. Otherwise the
        // theme's folder image for the current user is tried first, with the packaged drawable as
        // the fallback when none is found.
        if (ThemeUtils.isDefaultTheme() || skipThemeIcon) {
            this.background = context.getDrawable(IconDrawableIds.res_7f0803e4)
        } else {
            OplusConvertIcon.initConvertIconForUser(context.resources, UserHandle.myUserId())
            this.background = OplusThirdPartUtil.getLauncherDrawableByNameForUser(
                context.resources,
                "ic_launcher_folder.png",
                UserHandle.myUserId()
            )
            if (this.background == null) {
                this.background = context.getDrawable(IconDrawableIds.res_7f0803e4)
            }
        }
    }

    /**
     * Alpha and color filters set on this drawable are ignored.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return 3
    }


    companion object {
        const val TAG = "UxFolderIconDrawable"
    }
}
