/*
 * Shows a preview picture with a title and two text lines, sizing the preview for a tablet, an
 * open foldable or a phone. Binding looks up the views, re-registers a fold-state listener on the
 * main thread, picks texts from the animation level and layout direction, and then calls
 * updatePreviewLayout. Fold changes always refresh the layout, while configuration changes refresh
 * it only on tablets.
 */
package com.oplus.lordenor.blurSettings

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.textview.COUITextView
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.PlatformLevelUtils
import com.oplus.lordenor.common.RtlUtil
import com.oplus.wrapper.hardware.devicestate.DeviceStateManager
import com.oplus.wrapper.hardware.devicestate.DeviceStateManager.FoldStateListener
import com.oplus.wrapper.os.Handler
import com.oplus.wrapper.os.HandlerExecutor
import resources.DimenResources
import resources.DrawableResources
import resources.IdResources
import resources.LayoutResources
import resources.StringResources

class CaltaTorPreviewPreference : Preference {
    private var previewImage: ImageView? = null
    private var previewLayout: ViewGroup? = null
    private var titleView: COUITextView? = null
    private var primaryTextView: COUITextView? = null
    private var secondaryTextView: COUITextView? = null
    private var deviceStateManager: DeviceStateManager? = null
    private var foldStateListener: FoldStateListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Every constructor ends here, so each instance uses the preview layout resource.
        layoutResource = LayoutResources.caltaTorPreview
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        previewImage = holder.findViewById(IdResources.previewImage) as? ImageView
        previewLayout = holder.findViewById(IdResources.previewLayout) as? ViewGroup
        titleView = holder.findViewById(IdResources.titleText) as? COUITextView
        primaryTextView = holder.findViewById(IdResources.primaryText) as? COUITextView
        secondaryTextView = holder.findViewById(IdResources.secondaryText) as? COUITextView
        // Unregistering the previous listener before creating a new one keeps repeated binds from
        // leaving several callbacks registered; this is the only unregister call inside the class.
        unregisterFoldStateListener()
        context?.let {
            deviceStateManager = it.getSystemService(DeviceStateManager::class.java)
            foldStateListener = FoldStateListener(it) { isFolded ->
                onFoldStateChanged(isFolded)
            }
        }
        // The executor wraps the main-thread handler, so onFoldStateChanged and its view updates
        // run on the main thread.
        deviceStateManager?.registerCallback(
            HandlerExecutor(Handler.getMain()).handlerExecutor, foldStateListener
        )
        titleView?.setText(
            if (PlatformLevelUtils.isAnimationLevel(1)) {
                StringResources.titleAnimationLevel
            } else {
                StringResources.titleDefault
            }
        )
        // In left-to-right layouts the two text views are left as the layout inflated them.
        if (RtlUtil.isRtl(context)) {
            primaryTextView?.setText(StringResources.primaryTextRtl)
            secondaryTextView?.setText(StringResources.secondaryTextRtl)
        }
        updatePreviewLayout()
    }

    fun unregisterFoldStateListener() {
        deviceStateManager?.unregisterCallback(foldStateListener)
    }

    /**
     * Resources are chosen by checking for a tablet first, then an open foldable, then the phone
     * default, so a tablet never gets the foldable image; tablets also pick their bottom padding
     * by orientation.
     */
    fun updatePreviewLayout() {
        context ?: return
        val textSize: Float
        val paddingBottom: Int
        val preview: Int
        if (DisplayUtils.isTablet()) {
            textSize = context.resources.getDimension(DimenResources.textSizeTablet)
            paddingBottom = if (DisplayUtils.isLandscapeTablet(context)) {
                context.resources.getDimensionPixelSize(DimenResources.paddingBottomTabletLandscape)
            } else {
                context.resources.getDimensionPixelSize(DimenResources.paddingBottomTablet)
            }
            preview = DrawableResources.previewTablet
        } else if (DisplayUtils.isFoldingModeOpen(context)) {
            textSize = context.resources.getDimension(DimenResources.textSizePhone)
            paddingBottom = context.resources.getDimensionPixelSize(DimenResources.paddingBottomPhone)
            preview = DrawableResources.previewFoldOpen
        } else {
            textSize = context.resources.getDimension(DimenResources.textSizePhone)
            paddingBottom = context.resources.getDimensionPixelSize(DimenResources.paddingBottomPhone)
            preview = DrawableResources.previewPhone
        }
        previewImage?.setImageDrawable(context.getDrawable(preview))
        previewLayout?.setPadding(0, 0, 0, paddingBottom)
        // getDimension returns pixels, which is why the sizes are set with COMPLEX_UNIT_PX rather
        // than being scaled again.
        primaryTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        secondaryTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * Phones and foldables do not refresh here; foldables are refreshed by the fold listener
     * instead.
     */
    fun onConfigChanged(config: Configuration) {
        if (DisplayUtils.isTablet()) {
            updatePreviewLayout()
        }
    }

    /**
     * The fold state itself is not used; updatePreviewLayout reads the current mode from
     * DisplayUtils.
     */
    fun onFoldStateChanged(isFolded: Boolean) {
        updatePreviewLayout()
    }
}
