/*
 * Binds the external-screen AOD entries of a list adapter: a horizontal column of shortcut items
 * and a preview card. bindAodColumn fills a RecyclerView with one AodItemInfo for each shortcut id
 * that has an intent, an icon and a non-empty title, and shows how many were kept.
 * updateItemLayout calls bindAodViewHolder, which sets clock and date visibility from settings and
 * loads a preview drawable from the found provider. After layout, it paints one two-color gradient
 * across the image, time and date. If binding fails, the card is hidden and the wallpaper column
 * takes a fixed width. Image size and margins depend on the style number that getUsingStyle reads
 * from system settings.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.UserHandle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import com.oplus.lordenor.common.ui.SpaceItemDecoration
import common.AodViewUtils
import common.Logger
import model.AodItemInfo
import res.DimenRes
import res.StringRes
import utils.AodHelper
import utils.AodProviderFinder
import utils.ExternalScreenSettings
import utils.ViewMarginUtils

class ExternalScreenBindAod(private val context: Context) {

    /**
     * DST_IN keeps destination pixels only where the drawn source is opaque, scaled by its alpha.
     * Drawing the preview bitmap over the gradient with this paint therefore cuts the gradient to
     * the preview's shape.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * Both a tap on the title and a drag-layout refresh open the shortcut intent for id 14. The
     * count label shows the number of kept items, not the number of ids.
     */
    fun bindAodColumn(columnHolder: ExternalScreenMainAdapter.ColumnHolder) {
        columnHolder.titleView.text =
            context.getString(StringRes.external_screen_aod)
        val onClickListener: () -> Unit = {
            val intent = AodHelper.getShortcutIntent(14)
            context.startActivity(intent)
        }
        columnHolder.titleParent.setOnClickListener {
            onClickListener()
        }

        val aodDataInfo = AodHelper.getShortcutIds()
        // The drag handle and refresh listener are set up only when there are seven or more
        // shortcut ids. With fewer, iconDrag is hidden and no listener is assigned here.
        if (aodDataInfo.size < 7) {
            columnHolder.iconDrag.visibility = View.GONE
        } else {
            columnHolder.iconDrag.visibility = View.VISIBLE
            columnHolder.dragLayout.setOnRefreshListener(onClickListener)
        }

        // An id missing any of intent, icon or non-empty title is dropped, so the list can be
        // shorter than the id list. For example, 5 ids with one lacking a title give 4 items.
        val aodImageList = ArrayList<AodItemInfo?>().apply {
            for (shortcutId in AodHelper.getShortcutIds()) {
                val intent = AodHelper.getShortcutIntent(shortcutId)
                val drawable = AodHelper.getShortcutIcon(shortcutId)
                val text = AodHelper.getShortcutTitle(shortcutId)
                if (intent != null && drawable != null && text != null && text.isNotEmpty()) {
                    this.add(
                        AodItemInfo(
                            intent, drawable,
                            text, AodHelper.getItemWidth(),
                            AodHelper.getItemHeight(), shortcutId
                        )
                    )
                }
            }
        }

        val recyclerView = columnHolder.recyclerView
        recyclerView.adapter = AodItemAdapter(context, aodImageList)
        recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        val spacing = context.resources
            .getDimensionPixelSize(DimenRes.external_screen_item_margin)
        val decoration = context.resources
            .getDimensionPixelSize(DimenRes.external_screen_item_decoration)
        // The decoration dimension is halved before use, so a 16 px value becomes 8 px.
        val itemDecoration = SpaceItemDecoration(spacing, decoration / 2)
        // Earlier SpaceItemDecoration instances are removed starting from the last index, so each
        // removal doesn't shift the indices still to be visited. Without this loop, every rebind
        // would stack another spacing on the items.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is SpaceItemDecoration) {
                recyclerView.removeItemDecorationAt(i)
            }
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setOrientation(LinearLayoutManager.HORIZONTAL)
        recyclerView.setOverScrollEnable(false)
        columnHolder.countView.text = aodImageList.size.toString()
    }

    /**
     * setMargins sets the defaults first. Only in custom style does applyAodStyle then override
     * them per style, so the style values win.
     */
    fun bindAodLayout(viewHolder: ExternalScreenMainAdapter.AodViewHolder) {
        setMargins(viewHolder)
        if (ExternalScreenSettings.isCustomStyle(context)) {
            applyAodStyle(viewHolder)
        }
    }

    /**
     * Returns false when no provider or no preview drawable is found, leaving the gradient, layout
     * and click listener unbound. Clock and date visibility is set before those checks, so it
     * applies either way.
     */
    fun bindAodViewHolder(viewHolder: ExternalScreenMainAdapter.AodViewHolder): Boolean {
        val timeView = viewHolder.timeView
        val dateView = viewHolder.dateView
        val aodImage = viewHolder.aodImage

        // 这里是时钟样式控制
        if (!ExternalScreenSettings.isClockHidden(context) && ExternalScreenSettings.isClockEnabled(context)) {
            Logger.debug(TAG, "bindAodViewHolder: aodClockStyle false")
            timeView.visibility = View.VISIBLE
        } else {
            Logger.debug(TAG, "bindAodViewHolder: aodClockStyle true")
            timeView.visibility = View.GONE
        }

        // 这里是日期样式控制
        if (!ExternalScreenSettings.isDateEnabled(context)) {
            Logger.debug(TAG, "bindAodViewHolder: aodDate true")
            dateView.visibility = View.GONE
        } else {
            Logger.debug(TAG, "bindAodViewHolder: aodDate false")
            dateView.visibility = View.VISIBLE
        }

        val aodProvider = AodProviderFinder.findProvider()
        if (aodProvider == null) {
            Logger.warn(TAG, "bindAodViewHolder: aodProvider is null")
            return false
        }
        val previewDrawable = AodProviderFinder.loadPreviewDrawable(context, aodProvider)
        if (previewDrawable == null) {
            return false
        }
        val normalColor = ExternalScreenSettings.getStartColor(context, -0x1)
        val darkColortoner = ExternalScreenSettings.getEndColor(context, -0x1)
        // Start and end colors form the two stops, in that order, of every gradient applied below.
        val colors = intArrayOf(normalColor, darkColortoner)
        // Posted so it runs after layout. applyGradients reads left, top, width and height, which
        // are zero before layout, and Bitmap.createBitmap throws for a zero width or height.
        timeView.post {
            applyGradients(viewHolder.timeDateParent, timeView, dateView, aodImage, colors, previewDrawable)
        }
        bindAodLayout(viewHolder)
        AodViewUtils.addPressFeedback(viewHolder.root)
        // In custom style with style entrance support, a tap opens the shortcut intent for the
        // style in use, marked with is_from_preview_entrance. If that id has no intent, or either
        // condition fails, the provider's own intent is opened instead.
        viewHolder.root.setOnClickListener {
            if (AodHelper.isStyleEntranceSupported() && ExternalScreenSettings.isCustomStyle(context)) {
                val imageIntent = AodHelper.getShortcutIntent(getUsingStyle())
                if (imageIntent != null) {
                    imageIntent.putExtra("is_from_preview_entrance", true)
                    context.startActivity(imageIntent)
                } else {
                    context.startActivity(aodProvider.createIntent())
                }
            } else {
                context.startActivity(aodProvider.createIntent())
            }
        }
        return true
    }

    fun bindColumnHolder(holder: ExternalScreenMainAdapter.ColumnHolder) {
        this.bindAodColumn(holder)
    }

    /**
     * On success, width 0 with weight 1 lets the LinearLayout give the wallpaper column its share
     * of the remaining row space, plus a start margin. On failure, the card is hidden and the
     * wallpaper column gets a fixed width with no weight or margin. Reassigning layoutParams makes
     * the view request a new layout.
     */
    fun updateItemLayout(viewHolder: ExternalScreenMainAdapter.AodViewHolder) {
        if (bindAodViewHolder(viewHolder)) {
            viewHolder.root.visibility = View.VISIBLE
            val rootLayoutParams = viewHolder.wallpaperRoot.layoutParams
            if (rootLayoutParams is LinearLayout.LayoutParams) {
                rootLayoutParams.width = 0
                rootLayoutParams.weight = 1f
                val paddingStart = context.resources.getDimensionPixelSize(
                    DimenRes.external_screen_home_photo_item_margin
                )
                rootLayoutParams.marginStart = paddingStart
                viewHolder.wallpaperRoot.layoutParams = rootLayoutParams
            }
            return
        }
        viewHolder.root.visibility = View.GONE
        val rootLayoutParams = viewHolder.wallpaperRoot.layoutParams
        if (rootLayoutParams is LinearLayout.LayoutParams) {
            rootLayoutParams.width =
                context.resources.getDimensionPixelSize(
                    DimenRes.external_screen_home_top_wallpaper_only_width
                )
            rootLayoutParams.weight = 0f
            rootLayoutParams.marginStart = 0
            viewHolder.wallpaperRoot.layoutParams = rootLayoutParams
        }

    }

    /**
     * Reads the per-user system setting aod_external_screen_using_style, defaulting to 0 when it
     * is absent. The result picks the branch in applyAodStyle and the shortcut id opened on tap.
     */
    private fun getUsingStyle(): Int {
        return Settings.System.getIntForUser(
            context.contentResolver,
            "aod_external_screen_using_style", 0, UserHandle.myUserId()
        )
    }

    /**
     * Builds one rectangle in layout coordinates. Horizontally it spans both the image and the
     * time/date block; vertically it runs from the image's top to the block's bottom. This lets
     * the three views each paint a slice of one continuous gradient.
     */
    private fun applyGradients(
        clockDateParent: View, aodTime: TextView, aodDate: TextView,
        aodImage: ImageView, colors: IntArray, previewDrawable: Drawable
    ) {
        val clockLeft = minOf(clockDateParent.left, aodImage.left)
        val clockRight = maxOf(clockDateParent.right, aodImage.right)
        val clockTop = minOf(aodImage.top, aodImage.top)
        val clockBottom = maxOf(clockDateParent.bottom, clockDateParent.bottom)
        val clockRect = RectF(
            clockLeft.toFloat(),
            clockTop.toFloat(), clockRight.toFloat(), clockBottom.toFloat()
        )
        applyGradientToImage(
            aodImage, clockRect, colors, previewDrawable
        )
        applyGradientToTime(aodTime, clockRect, colors)
        applyGradientToText(aodDate, clockRect, colors)
    }

    private fun applyGradientToText(
        aodDate: TextView,
        clockRect: RectF,
        colors: IntArray
    ) {
        // A date view that isn't visible gets no shader.
        if (aodDate.visibility != View.VISIBLE) {
            return
        }
        // Shader coordinates are local to the view, so the rectangle is shifted by the view's own
        // left and top. For example, a rectangle from x=0 to 200 and a view at left=50 give a
        // gradient from -50 to 150, and the view shows the slice it covers. CLAMP repeats the edge
        // colors beyond the ends.
        val dateTextShader: Shader = LinearGradient(
            clockRect.left - aodDate.left,
            clockRect.top - aodDate.top,
            clockRect.right - aodDate.left,
            clockRect.bottom - aodDate.top, colors, null, Shader.TileMode.CLAMP
        )
        aodDate.paint.shader = dateTextShader
        // Reassigning the same text makes the TextView redraw with the shader now set on its
        // paint.
        aodDate.text = aodDate.text
    }

    private fun applyGradientToImage(
        aodImage: ImageView,
        clockRect: RectF,
        colors: IntArray,
        previewDrawable: Drawable
    ) {
        // Converted once, then used either as the mask or shown unchanged.
        val resultImageDrawable = previewDrawable.toBitmap()
        if (ExternalScreenSettings.isGradientClockStyle(context)) {
            Logger.debug(TAG, "gradientAodImg: gradientClockStyle true")
            // The canvas is sized to the ImageView, not to the drawable. The gradient is drawn
            // with bounds shifted into the image's own coordinates. The preview bitmap is then
            // scaled to the full canvas through the DST_IN paint, so only the gradient under the
            // preview's opaque pixels remains.
            val resultImage = Bitmap.createBitmap(
                aodImage.width, aodImage.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(resultImage)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            gradientDrawable.setBounds(
                clockRect.left.toInt() - aodImage.left,
                clockRect.top.toInt() - aodImage.top,
                clockRect.right.toInt() - aodImage.left,
                clockRect.bottom.toInt() - aodImage.top
            )
            gradientDrawable.draw(canvas)
            canvas.drawBitmap(
                resultImageDrawable, Rect(
                    0, 0,
                    resultImageDrawable.width, resultImageDrawable.height
                ),
                Rect(0, 0, resultImage.width, resultImage.height), paint
            )
            aodImage.setImageDrawable(
                BitmapDrawable(
                    context.resources,
                    resultImage
                )
            )
        } else {
            Logger.debug(TAG, "gradientAodImg: gradientClockStyle false")
            aodImage.setImageBitmap(resultImageDrawable)
        }
    }

    /**
     * Uses the same offset rule as applyGradientToText, applied to the time view, and also skips a
     * view that isn't visible.
     */
    private fun applyGradientToTime(aodTime: TextView, clockRect: RectF, colors: IntArray) {
        if (aodTime.visibility != View.VISIBLE) {
            return
        }
        val clkTextShader: Shader = LinearGradient(
            clockRect.left - aodTime.left,
            clockRect.top - aodTime.top,
            clockRect.right - aodTime.left,
            clockRect.bottom - aodTime.top, colors, null, Shader.TileMode.CLAMP
        )
        aodTime.paint.shader = clkTextShader
        aodTime.text = aodTime.text
    }

    /**
     * Sets the baseline layout: cover hidden, image top margin from resources, time margin zeroed.
     * The time/date block's margin depends on whether the style is both horizontal-time and
     * custom. applyAodStyle may then override some of these values.
     */
    private fun setMargins(viewHolder: ExternalScreenMainAdapter.AodViewHolder) {
        // 移除罩子layer
        viewHolder.aodCover.visibility = View.GONE
        ViewMarginUtils.setMarginTop(
            viewHolder.aodImage,
            context.resources
                .getDimension(DimenRes.external_screen_aod_img_margin_top)
                .toInt()
        )
        ViewMarginUtils.setMarginTop(viewHolder.timeView, 0)

        if (ExternalScreenSettings.isHorizontalTimeStyle(context) && ExternalScreenSettings.isCustomStyle(context)) {
            Logger.debug(TAG, "bindAodViewHolder is horizontal time style")
            ViewMarginUtils.setMarginTop(
                viewHolder.timeDateParent,
                context.resources.getDimensionPixelSize(
                    DimenRes.external_screen_aod_time_margin_top_horizontal
                )
            )
        } else {
            ViewMarginUtils.setMarginTop(
                viewHolder.timeDateParent,
                context.resources.getDimensionPixelSize(
                    DimenRes.external_screen_aod_time_margin_top
                )
            )
        }
    }

    /**
     * Resizes the preview image per style number. Style 8 re-shows the cover that setMargins hid,
     * and styles 16 and 4 replace the time/date margin that setMargins set.
     */
    private fun applyAodStyle(viewHolder: ExternalScreenMainAdapter.AodViewHolder) {
        when (getUsingStyle()) {
            // omoji style
            8 -> {
                Logger.debug(TAG, "bindAodViewHolder is omoji style")
                viewHolder.aodCover.visibility = View.VISIBLE
                val layoutParams = viewHolder.aodImage.layoutParams
                layoutParams.height = context.resources
                    .getDimension(DimenRes.external_screen_aod_omoji_width_height)
                    .toInt()
                // Width copies height, so the image is square.
                layoutParams.width = layoutParams.height
                viewHolder.aodImage.layoutParams = layoutParams
            }

            // time and date style
            16 -> {
                val layoutParams = viewHolder.aodImage.layoutParams
                layoutParams.height = context.resources
                    .getDimension(DimenRes.external_screen_aod_width_height)
                    .toInt()
                layoutParams.width = layoutParams.height
                viewHolder.aodImage.layoutParams = layoutParams
                ViewMarginUtils.setMarginTop(
                    viewHolder.timeDateParent,
                    context.resources
                        .getDimension(DimenRes.external_screen_aod_time_margin_top_for_time_and_date)
                        .toInt()
                )
            }

            // text style
            4 -> {
                val layoutParams = viewHolder.aodImage.layoutParams
                // The image takes its content's own size in this style instead of a fixed square.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                viewHolder.aodImage.layoutParams = layoutParams
                ViewMarginUtils.setMarginTop(
                    viewHolder.aodImage, context.resources
                        .getDimension(DimenRes.external_screen_aod_img_margin_top_for_text)
                        .toInt()
                )
                ViewMarginUtils.setMarginTop(
                    viewHolder.timeDateParent,
                    context.resources.getDimension(
                        DimenRes.external_screen_aod_time_margin_top_for_time_and_date
                    ).toInt()
                )
            }

            else -> {
                // Any other style, including the 0 that getUsingStyle returns when the setting is
                // unset, gets the default square size and keeps the margins from setMargins.
                val layoutParams = viewHolder.aodImage.layoutParams
                layoutParams.height = context.resources
                    .getDimension(DimenRes.external_screen_aod_width_height).toInt()
                layoutParams.width = layoutParams.height
                viewHolder.aodImage.layoutParams = layoutParams
            }
        }
    }

    companion object {
        private const val TAG = "ExternalScreenBindAod"
    }
}
