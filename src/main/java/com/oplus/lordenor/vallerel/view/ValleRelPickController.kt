/*
 * Shows a single color-picker dialog at a time and writes the picked light and night colors into
 * the view model. showPicker inflates the picker layout and seeds its ValleRelPickView from the
 * given color or from the stored custom colors. It then builds one applyColor closure that is
 * shared by two presentations. When vm.initState is 1, an alert dialog applies the color only from
 * its positive button. Otherwise a bottom sheet applies it on every dismissal. The object keeps
 * the dialog, content and picker in fields between calls, so lightColor and nightColor read the
 * live picker. reset tears all of this down without running the dismiss handlers.
 */
package com.oplus.lordenor.vallerel.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.vallerel.DimenIds
import com.oplus.lordenor.vallerel.SettingsLayoutIds
import com.oplus.lordenor.vallerel.ValleRelStringIds
import com.oplus.lordenor.vallerel.ViewIds
import com.oplus.lordenor.vallerel.bean.UxCustomColor
import com.oplus.lordenor.vallerel.util.ValleRelFilePaths
import com.oplus.lordenor.vallerel.viewmodel.ValleRelViewModel
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder as AlertDialogBuilder
import java.io.File
import vallerel.parse.ColorOverlayHelper
import com.oplus.lordenor.vallerel.StyleIds

object ValleRelPickController {
    /**
     * These references stay set after showPicker until reset runs or the next showPicker call
     * replaces them.
     */
    private var contentView: View? = null
    private var pickView: ValleRelPickView? = null
    private var dialog: AppCompatDialog? = null
    /**
     * Set only by applyColor. It gates both isDialogShowing and the dismiss handlers that re-post
     * the original config.
     */
    private var colorPicked: Boolean = false

    /**
     * Null before the first showPicker and after reset.
     */
    val lightColor: Int?
        get() = pickView?.colorLight

    val nightColor: Int?
        get() = pickView?.colorNight

    /**
     * The dismiss listener is cleared first, so this dismissal does not apply a color or re-post
     * the config.
     */
    fun reset() {
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.setOnDismissListener(null)
            dialog?.dismiss()
        }
        dialog = null
        contentView = null
        pickView = null
    }

    /**
     * Reports false as soon as a color has been applied, even while the dialog is still closing.
     */
    val isDialogShowing: Boolean
        get() = !colorPicked && (dialog?.isShowing == true)

    @SuppressLint("InflateParams")
    fun showPicker(context: Context, vm: ValleRelViewModel, initColor: UxCustomColor? = null) {
        // reset the result of any previous pick
        colorPicked = false
        val view = View.inflate(context, SettingsLayoutIds.settingsLayoutRes06, null)
        contentView = view
        pickView = view?.findViewById(ViewIds.viewRes25)
        // An explicit initColor takes precedence over the stored custom colors.
        val initForRestore = initColor ?: vm.colorManager.getCustomColors()
        pickView?.setColor(initForRestore)
        // Captured once, before the user picks anything. applyColor may set its type to 2, and the
        // dismiss handlers post this same object back to configLiveData.
        val originConfig = vm.configLiveData.value

        // Records the custom choice and persists both colors through colorManager. It updates the
        // config type, raises flagLiveData, and marks the pick as done before closing the dialog.
        val applyColor: () -> Unit = {
            vm.itemChosenState.setCustomColorChosen()
            pickView?.let { pickerView ->
                val colorLight = pickerView.colorLight
                val colorNight = pickerView.colorNight
                val customColorPath = ValleRelFilePaths.customColorPath()
                val changed = vm.colorManager.setCustomColor(colorLight, colorNight)
                // The overlay is applied only on the initState 1 path, and only when no custom
                // color file exists yet or the stored colors actually changed.
                if (vm.initState == 1
                    && (!File(customColorPath).exists() || changed)
                ) {
                    ColorOverlayHelper.applyCustomColor(colorLight, colorNight)
                }
                val config = vm.configLiveData.value
                // switch the original config to the custom type
                val isContentCustomized = config?.isCustomType
                // If there is no current config, isContentCustomized is null and fails the ==
                // false test, so only a color change switches the original config to type 2.
                if (originConfig != null && (isContentCustomized == false || changed)) {
                    originConfig.type = 2
                }
            }

            vm.flagLiveData.setValue(true)

            colorPicked = true
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }

        contentView?.let {
            // The branch value becomes the dialog stored in the dialog field: an alert dialog when
            // initState is 1, otherwise a bottom sheet.
            val dialogCreated: AppCompatDialog = if (vm.initState == 1) {
                val builder = AlertDialogBuilder(context)
                builder.setTitle(ValleRelStringIds.uxStringRes11)
                it.findViewById<View>(ViewIds.viewRes13).visibility = View.GONE // custom title bar
                builder.setView(it)
                // The positive button commits the color. The negative button closes the dialog
                // without applying, so colorPicked stays false and the dismiss listener does
                // nothing.
                builder.setPositiveButton(ValleRelStringIds.uxStringRes34) { _: DialogInterface, _: Int ->
                    applyColor.invoke()
                }
                builder.setNegativeButton(ValleRelStringIds.uxStringRes10) { _: DialogInterface, _: Int ->
                    dialog?.dismiss()
                }
                builder.setOnDismissListener { _: DialogInterface ->
                    if (colorPicked) {
                        vm.twoTone = false
                        vm.configLiveData.value = originConfig
                    }
                }
                // show() both displays the dialog and returns it, and that returned value is the
                // result of this branch.
                builder.show()
            } else {
                // Held false while the sheet is open and set back to true when it is dismissed.
                vm.resultLiveData.value = false
                val sheetDialog = COUIBottomSheetDialog(context, StyleIds.bottomSheetTheme)
                sheetDialog.I2(true)
                sheetDialog.o2(true)
                sheetDialog.setContentView(it)
                sheetDialog.create()
                // Forces the content to a fixed height taken from a dimension resource.
                val height = context.resources.getDimensionPixelSize(DimenIds.dimenRes08)
                it.layoutParams.height = height

                sheetDialog.s2(0)
                @Suppress("deprecation") sheetDialog.window?.decorView?.run {
                    // Hides the navigation bar in sticky immersive mode while the sheet is shown.
                    systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
                // The screen width is passed when the device is not a tablet and is not both in a
                // compact window and folded open. The tablet case and the compact-and-open case
                // get a fixed dimension and a window that may extend beyond the screen bounds.
                if (!DisplayUtils.isTablet() && (!DisplayUtils.isCompactWindow(context) || !DisplayUtils.isFoldingModeOpen(context))){
                    sheetDialog.L2(DisplayUtils.getScreenWidth(context))
                } else {
                    sheetDialog.L2(context.resources.getDimensionPixelSize(DimenIds.dimenRes07))
                    sheetDialog.window?.run {
                        addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    }
                }
                (sheetDialog.o() as? COUIBottomSheetBehavior<*>)?.run {
                    d1(BottomSheetBehavior.STATE_EXPANDED)
                    W(true)
                    U(true)
                    f0(true)
                }
                // Every way of closing the sheet commits the color. Because applyColor sets
                // colorPicked, the check below always passes on this path.
                sheetDialog.setOnDismissListener {
                    applyColor.invoke()
                    if (colorPicked) {
                        vm.twoTone = false
                        vm.configLiveData.value = originConfig
                    }
                    vm.resultLiveData.setValue(true)
                }
                // The close control only dismisses the sheet, which then applies the color through
                // the dismiss listener above.
                it.findViewById<View>(ViewIds.viewRes04).setOnClickListener {
                    sheetDialog.dismiss()
                }
                sheetDialog.show()
                sheetDialog
            }
            // The field is assigned after show(). The negative button reads dialog when it is
            // clicked, and by then the field is set.
            dialog = dialogCreated
        }
    }
}
