/*
 * Lets the user drag four circles over the wallpaper image to pick colors, then applies those
 * colors. The constructor inflates the layout, wires the palette view and magnifier, and builds
 * either an alert dialog (initState 1) or a bottom sheet. showPanel must then be called to show
 * that dialog and to wait for the first layout pass, when the four circles are placed at random
 * points, one per quadrant. Touch callbacks from the palette view recolor the touched circle and
 * move and fade the magnifier. On confirm or dismiss, the four sampled colors plus a derived fifth
 * are recolored, saved when required, and pushed to the view model, and the dismiss listener and
 * resultLiveData are notified.
 */
package com.oplus.lordenor.vallerel

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder as AlertDialogBuilder
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.resource.ids.AttrIds
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.c_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.util.AdaptiveWallpaperHelper
import com.oplus.lordenor.vallerel.util.SystemColorSettings
import com.oplus.lordenor.vallerel.util.ValleRelPrefsUtil
import com.oplus.lordenor.vallerel.util.WallpaperColorUtil
import com.oplus.lordenor.vallerel.view.ValleRelMagnifierView
import com.oplus.lordenor.vallerel.view.ValleRelPaletteCircle
import com.oplus.lordenor.vallerel.view.ValleRelPaletteView
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random
import themeutil.AttrUtils
import vallerel.parse.WallpaperColorWriter

/**
 * Also serves as the global layout listener that showPanel registers on the palette view, so
 * circle placement waits until the view has real measured sizes.
 */
class ValleRelPalettePanel(context: Context, mViewModel: ValleRelViewModel) :
    AppCompatActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    val context = context
    val viewModel = mViewModel
    private var animatorSet: AnimatorSet? = null
    private var dialog: AppCompatDialog? = null
    /**
     * Starts as a no-op and is replaced by setDismissListener. It runs on every dismissal, after
     * the accessibility listener is removed and before resultLiveData is set to true.
     */
    private var dismissListener: () -> Unit = {}

    /**
     * Used by positionMagnifier both as the smallest top offset and as the gap kept from the
     * container's right edge.
     */
    private val margin = context.resources.getDimensionPixelOffset(DimenIds.dimenRes27)
    /**
     * Each circle gets this as its base color in createCirclePositions.
     */
    private val themeColor = AttrUtils.getAttrColor(context, AttrIds.attrCapB)

    private var inflater: LayoutInflater? = null
    private var rootView: View? = null
    private var container: FrameLayout? = null
    private var paletteView: ValleRelPaletteView? = null
    private var magnifierView: ValleRelMagnifierView? = null
    private var statusText: TextView? = null

    /**
     * Re-reads the current touch exploration state through setHintText's default argument, so the
     * hint switches as soon as the accessibility mode changes.
     */
    private val touchExplorationListener = AccessibilityManager.TouchExplorationStateChangeListener { _ ->
        statusText?.let { setHintText(it) }
    }
    private val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE)
                as AccessibilityManager

    /**
     * The order matters: the layout must be inflated before initViews looks up its children, and
     * initBottomButton puts rootView into the dialog.
     */
    init {
        accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationListener)
        inflater = LayoutInflater.from(context)
        rootView = inflater?.inflate(SettingsLayoutIds.settingsLayoutRes04, null)
        initViews()
        initBottomButton()
    }

    private fun initBottomButton() {
        // With no config, no dialog is built and the accessibility listener is removed at once. A
        // later showPanel then shows nothing, but it still registers for layout and sets the
        // flags.
        val config = viewModel.configLiveData.value ?: run {
            removeTouchExplorationListener()
            return
        }
        rootView?.let { dialogView ->
            var dismissDueConfirm = false
            val applyColor: () -> Unit = {
                val selectedColors = paletteView?.selectedColors
                if (selectedColors == null || selectedColors.size != 4) {
                    dismissDueConfirm = false
                    UxLog.debugWithException("Color", TAG, "mPaletteView?.getSelectedColors() size=${selectedColors?.size} incorrect")
                } else {
                    val resultColors = arrayListOf<Int>()
                    // Adds a fifth color computed from the palette drawable and the fourth sample,
                    // so five colors go to recolorTargets.
                    selectedColors.add(WallpaperColorUtil.getFifthColor(paletteView?.drawable, selectedColors[3]))
                    WallpaperColorUtil.recolorTargets(context, selectedColors, resultColors)
                    // Writing through WallpaperColorWriter happens only when initState is 1. For
                    // any other state the short-circuit counts the save as successful.
                    val writeSuccess = viewModel.initState != 1 ||
                            WallpaperColorWriter.saveColors(resultColors)
                    if (writeSuccess) {
                        showToastIfNeeded()
                        viewModel.colorManager.updateWallpaperColor(resultColors)
                        if (viewModel.initState == 1) {
                            ValleRelPrefsUtil.getInstance(context).setStaticWallpaperColors(resultColors)
                        }
                        viewModel.itemChosenState.setWallpaperColorChosen()
                        // The config object is changed in place here. Listeners see the change
                        // only when the dismiss handler republishes it.
                        config.type = 4
                        dismissDueConfirm = true
                    } else {
                        dismissDueConfirm = false
                        UxLog.debugWithException("Color", TAG, "save WallpaperColors fail")
                    }
                }

                viewModel.flagLiveData.setValue(true)
                dialog?.dismiss()
            }
            // In initState 1 the view goes into an alert dialog whose positive button applies the
            // colors and whose negative button only dismisses. The viewRes13 child is hidden in
            // this mode.
            if (viewModel.initState == 1) {
                val rooView = dialogView.findViewById<View>(ViewIds.viewRes13)
                rooView.visibility = View.GONE

                val builder = AlertDialogBuilder(context)
                    .setView(dialogView)
                    .setTitle(ValleRelStringIds.uxStringRes31)
                    .setPositiveButton(ValleRelStringIds.uxStringRes34) { _, _ ->
                        applyColor()
                    }
                    .setNegativeButton(ValleRelStringIds.uxStringRes10) { _, _ ->
                        dismissDueConfirm = false
                        dialog?.dismiss()
                    }
                dialog = builder.create()
            } else {
                // The bottom-sheet path adds extra bottom padding to the content view and keeps
                // its other paddings.
                dialogView.setPadding(
                    dialogView.paddingLeft, dialogView.paddingTop,
                    dialogView.paddingRight, context.resources.getDimensionPixelSize(DimenIds.dimenRes12)
                )
                val creator = c_2(context, StyleIds.bottomSheetDialog).apply {
                    I2(true)
                    o2(true)
                    setContentView(dialogView)
                    create()
                    s2(0)
                }.also {
                    it.window?.decorView?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }

                // The sheet takes the full screen width on a non-tablet unless the window is both
                // compact and wide. Otherwise it gets a fixed width from dimenRes07 plus the
                // no-limits layout flag. Example: a phone window that is compact but not wide gets
                // full width.
                if (!DisplayUtils.isTablet() &&
                    (!DisplayUtils.isCompactWindow(creator.context) || !DisplayUtils.isWideWindow(creator.context))
                ) {
                    creator.L2(DisplayUtils.getScreenWidth(creator.context))
                } else {
                    creator.L2(
                        creator.context.resources
                            .getDimensionPixelSize(DimenIds.dimenRes07)
                    )
                    creator.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
                (creator.o() as? COUIBottomSheetBehavior<*>)?.apply {
                    d1(BottomSheetBehavior.STATE_EXPANDED)
                    W(true)
                    U(true)
                    L0(object : COUIBottomSheetBehavior.i_2() {
                        override fun a(view: View, offset: Float) {}
                        override fun b(view: View, state: Int) {
                            // The sheet is dismissed when the callback reports state 6, so that
                            // state goes through the same dismiss handling as the close button.
                            if (state == 6) {
                                creator.dismiss()
                            }
                        }
                    })
                }
                dialog = creator
                // Closing through viewRes04 goes through the dismiss listener, so in initState 2
                // it also applies the colors.
                dialogView.findViewById<View>(ViewIds.viewRes04).setOnClickListener {
                    dialog?.dismiss()
                }
            }

            dialog?.setOnDismissListener {
                // In initState 2 there is no confirm button, so every way of closing the sheet
                // applies the selected colors.
                if (viewModel.initState == 2) {
                    applyColor()
                }
                // Only a successful apply clears twoTone and republishes the changed config. A
                // cancel or failed save leaves both alone.
                if (dismissDueConfirm) {
                    viewModel.twoTone = false
                    viewModel.configLiveData.setValue(config)
                }
                // The accessibility listener is registered in init and, once a dialog is built, is
                // removed only here, so a panel that never shows its dialog keeps it registered.
                removeTouchExplorationListener()
                dismissListener()
                // Paired with showPanel, which sets this to false. Observers see false while the
                // panel is open and true after it closes.
                viewModel.resultLiveData.setValue(true)
            }
        }
    }

    private fun initViews() {
        container = rootView?.findViewById(ViewIds.viewRes10)
        magnifierView = rootView?.findViewById(ViewIds.viewRes14)

        statusText = rootView?.findViewById<TextView>(ViewIds.viewRes19)?.also {
            setHintText(it)
        }
        paletteView = rootView?.findViewById<ValleRelPaletteView>(ViewIds.viewRes15)?.apply {
            // The wallpaper bitmap is wrapped and fitted to the screen. When the view model has no
            // bitmap, null is passed to the helper.
            drawable = (
                AdaptiveWallpaperHelper.fitWallpaperToScreen(
                    context,
                    viewModel.wallpaperBitmap?.let { BitmapDrawable(context.resources, it) }
                )
            )
            isNestedScrollingEnabled = true
            // 设置选色圆外半径
            mCircleRadius = context.resources.getDimensionPixelOffset(DimenIds.dimenRes14)
            // 设置圆环宽度
            mCircleRingWidth = context.resources.getDimensionPixelOffset(DimenIds.dimenRes15)
            // 设置热区大小
            mCircleTouchHotZoneSize = context.resources.getDimensionPixelOffset(DimenIds.dimenRes13)
            // 点击到放大镜中心和原舞台点的：水平距离，纵轴距离
            val offsetCenter = mCircleRadius.plus(mCircleRingWidth.div(2))
            // The magnifier is drawn above the touch point by this amount, so the finger does not
            // cover it.
            val offsetVertical = context.resources.getDimensionPixelOffset(DimenIds.dimenRes28)
            val offsetHorizontal = context.resources.getDimensionPixelOffset(DimenIds.dimenRes29)
            mTouchCircleListener = object : ValleRelPaletteView.TouchCircleListener {
                override fun onPress(index: Int, x: Float, y: Float) {
                    // Magnifier position: the touch point is moved into the parent's coordinates
                    // through left and top, then shifted right by offsetHorizontal plus the
                    // distance to the ring's center, and up by offsetVertical. Example: x=100,
                    // left=0, offsetHorizontal=20, radius 30, ring 10 gives offsetCenter 35 and
                    // x1=155.
                    val x1 = x.plus(left).plus(offsetHorizontal).plus(offsetCenter)
                    val y1 = y.plus(top).minus(offsetVertical)
                    // The color is sampled at the view-local touch point, not at the shifted
                    // magnifier position.
                    val color = getColorAt(x.toInt(), y.toInt())
                    setCircleColor(index, color)
                    magnifierView?.setColor(color)
                    magnifierView?.let { positionMagnifier(it, x1.toInt(), y1.toInt()) }
                    // A press fades and scales the magnifier in. onRelease does the reverse, and
                    // onDrag only moves and recolors it without animating.
                    magnifierView?.let { animateMagnifier(it, true) }
                }

                override fun onRelease(index: Int, x: Float, y: Float) {
                    val x1 = x.plus(left).plus(offsetHorizontal).plus(offsetCenter)
                    val y1 = y.plus(top).minus(offsetVertical)
                    val color = getColorAt(x.toInt(), y.toInt())
                    setCircleColor(index, color)
                    magnifierView?.setColor(color)
                    magnifierView?.let { positionMagnifier(it, x1.toInt(), y1.toInt()) }
                    magnifierView?.let { animateMagnifier(it, false) }
                }

                override fun onDrag(index: Int, previousX: Float, previousY: Float, x: Float, y: Float) {
                    val x1 = x.plus(left).plus(offsetHorizontal).plus(offsetCenter)
                    val y1 = y.plus(top).minus(offsetVertical)
                    val color = getColorAt(x.toInt(), y.toInt())
                    setCircleColor(index, color)
                    magnifierView?.setColor(color)
                    magnifierView?.let { positionMagnifier(it, x1.toInt(), y1.toInt()) }
                }
            }
        }
    }

    /**
     * The left margin is capped so the magnifier's right edge stays margin pixels inside the
     * container. Example: container 1000, magnifier 200, margin 24 allows at most 776, so x=900
     * becomes 776. No lower cap is applied to x, and the top is raised to at least margin.
     */
    fun positionMagnifier(magnifier: View, x: Int, y: Int) {
        val layoutParams = magnifier.layoutParams
        // With params that are not margin params, setMargins is skipped, but the params are still
        // assigned back and the view is laid out again.
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(container?.let { min(x, it.measuredWidth - magnifier.measuredWidth - margin) }
            ?: x, y.coerceAtLeast(margin), 0, 0)
        magnifier.layoutParams = layoutParams
    }

    /**
     * Builds four circles, one per index 0..3, each at a random point within its quadrant, sized
     * from the palette view's circle settings and colored from the pixel under it.
     */
    private fun createCirclePositions(view: ValleRelPaletteView): Array<ValleRelPaletteCircle> {
        val colors = arrayOf(ValleRelPaletteCircle(), ValleRelPaletteCircle(), ValleRelPaletteCircle(), ValleRelPaletteCircle())
        val rand = Random
        // 控制圆点不紧贴边缘
        val offset = view.mCircleRadius.plus(RANDOM_EXTRA_VALUE)
        // Used only when the view is unmeasured. With width and height 0, right and bottom are
        // below left and top, so the max calls collapse the rect and every circle lands at
        // (paddingStart+offset, paddingTop+offset).
        val content = Rect(
            view.paddingStart + offset,
            view.paddingTop + offset,
            view.measuredWidth - offset - view.paddingEnd,
            view.measuredHeight - offset - view.paddingBottom
        ).apply { right = max(left, right); bottom = max(top, bottom)}
        // Quadrants split at half of the measured size. For width 1000 and offset 100, the x ranges
        // are [100,499] and [500,900], both ends included, as the picks below take them. An odd
        // size's middle pixel, which straddles the split, is in neither.
        val leftEnd = view.measuredWidth.shr(1) - 1
        val rightStart = view.measuredWidth.plus(1).shr(1)
        val topEnd = view.measuredHeight.shr(1) - 1
        val bottomStart = view.measuredHeight.plus(1).shr(1)
        val relevanceArea = mutableListOf<Rect>().apply {
            // Index order is top-left, top-right, bottom-left, bottom-right. These rects ignore
            // padding.
            add(Rect(offset, offset, leftEnd, topEnd).apply { right = max(left, right); bottom = max(top, bottom)})
            add(Rect(rightStart, offset, view.measuredWidth - offset, topEnd).apply { right = max(left, right); bottom = max(top, bottom)})
            add(Rect(offset, bottomStart, leftEnd, view.measuredHeight - offset).apply { right = max(left, right); bottom = max(top, bottom)})
            add(Rect(rightStart, bottomStart, view.measuredWidth - offset, view.measuredHeight - offset).apply { right = max(left, right); bottom = max(top, bottom)})
        }
        // Index i always uses relevanceArea[i], so circle 0 is top-left and circle 3 is
        // bottom-right.
        for (index in 0 until 4) {
            val x: Int
            val y: Int
            if (view.measuredWidth == 0 || view.measuredHeight == 0) {
                // 初始化返回随机坐标
                x = (content.left..content.right).random(rand)
                y = (content.top..content.bottom).random(rand)
            } else {
                // 在各自的象限区域内取随机坐标
                x = (relevanceArea[index].left..relevanceArea[index].right).random(rand)
                y = (relevanceArea[index].top..relevanceArea[index].bottom).random(rand)
                UxLog.debugWithException("Color", TAG, "createRandomCirclePositions i: $index Rect: ${relevanceArea[index]} Point: ${Point(x, y)}")
            }
            // The initial color is sampled at the chosen point. The bounds are the padded content
            // area of the view, even though the quadrant rects ignore padding.
            colors[index] = ValleRelPaletteCircle(x, y).apply {
                this.setIndex(index)
                this.ringRadius = view.mCircleRadius
                this.ringStrokeWidth = view.mCircleRingWidth
                this.ringPadding = view.mCircleTouchHotZoneSize
                this.setBaseColor(themeColor)
                this.setColorValue(view.getColorAt(x, y))
                this.setBounds(
                    Rect(
                        view.paddingStart, view.paddingTop,
                        view.measuredWidth - view.paddingEnd, view.measuredHeight - view.paddingBottom
                    )
                )
            }
        }
        return colors
    }

    /**
     * Cancelling the previous set stops a fade-in and fade-out from fighting. Both animators start
     * from the magnifier's current alpha and scale, so a reversal part way through continues from
     * where it is.
     */
    fun animateMagnifier(magnifier: ValleRelMagnifierView, show: Boolean) {
        animatorSet?.cancel()
        animatorSet = AnimatorSet().apply {
            duration = ANIM_DURATION
            playTogether(
                ValueAnimator.ofFloat(magnifier.alpha, if (show) ALPHA_MAX_VALUE else ALPHA_MIN_VALUE).apply {
                    interpolator = STANDARD_INTERPOLATOR
                    // This listener writes to the magnifierView field, while the scale listener
                    // writes to the magnifier parameter.
                    addUpdateListener { magnifierView?.alpha = it.animatedValue as Float }
                },
                ValueAnimator.ofFloat(magnifier.scaleX, if (show) SCALE_MAX_VALUE else SCALE_MIN_VALUE).apply {
                    interpolator = if (show) DECELERATE_INTERPOLATOR else ACCELERATE_INTERPOLATOR
                    addUpdateListener {
                        magnifier.scaleX = it.animatedValue as Float
                        magnifier.scaleY = it.animatedValue as Float
                    }
                }
            )
            start()
        }
    }

    private fun removeTouchExplorationListener() {
        accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationListener)
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    /**
     * The default argument is read at each call, so callers without a flag get the current touch
     * exploration state.
     */
    private fun setHintText(text: TextView, isTouch: Boolean = accessibilityManager.isTouchExplorationEnabled) {
        text.text = if (isTouch) {
            text.context.getString(ValleRelStringIds.uxStringRes29)
        } else {
            text.context.getText(ValleRelStringIds.uxStringRes30)
        }
    }

    /**
     * The layout listener is added after show, so circle placement runs on the next layout pass.
     * The panel is also marked as shown in system settings.
     */
    fun showPanel() {
        dialog?.show()
        paletteView?.viewTreeObserver?.also {
            it.addOnGlobalLayoutListener(this)
        }

        SystemColorSettings.setPalettePanelShown(context, true)
        viewModel.resultLiveData.setValue(false)
    }

    private fun showToastIfNeeded() {
        if (!SystemColorSettings.isFollowingStaticWallpaper(context)) {
            Toast.makeText(context, context.getString(ValleRelStringIds.uxStringRes26), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 处理全局布局变化
     * 当布局发生变化(如尺寸变化),调用此方法移除监听器并重新计算点位置
     */
    override fun onGlobalLayout() {
        // The listener removes itself first, so circles are placed only once per showPanel call
        // and not on every later layout change.
        paletteView?.also { view ->
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.mCirclePoints = createCirclePositions(view)
        }
    }

    companion object {
        const val TAG = "ValleRelPalettePanel"

        // 动画的插值器
        private val DECELERATE_INTERPOLATOR: PathInterpolator = PathInterpolator(0.0f, 0.0f, 0.10f, 1.0f)
        /**
         * The show animation uses the decelerating curve and the hide animation uses this
         * accelerating one for scale. Alpha uses the standard curve both ways.
         */
        private val ACCELERATE_INTERPOLATOR: PathInterpolator = PathInterpolator(0.30f, 0.0f, 1.0f, 1.0f)
        private val STANDARD_INTERPOLATOR: PathInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)

        // 动画持续时间
        const val ANIM_DURATION = 250L

        const val ALPHA_MAX_VALUE = 1.0f
        const val ALPHA_MIN_VALUE = 0.0f
        const val SCALE_MAX_VALUE = 1.0f
        /**
         * The magnifier shrinks to 90% while it fades out and grows back to full size when shown.
         */
        const val SCALE_MIN_VALUE = 0.9f

        // 控制圆点不紧贴边缘的额外距离
        const val RANDOM_EXTRA_VALUE = 60
    }
}
