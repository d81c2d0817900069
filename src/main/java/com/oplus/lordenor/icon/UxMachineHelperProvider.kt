/*
 * Answers ContentProvider.call requests that read or change app-name visibility, app-name font
 * size and app-icon size. Each reply is a Bundle of apiproxy_biz_* keys giving a card type,
 * display and speech text, the method to call back and a jump to a guide activity. Name visibility
 * and font size share one Settings.System string "show,size", which is stored under a separate key
 * in simple mode and is read and written through readFontSetting and updateFontSetting. Icon size
 * comes either from the theme-changed flags or from the loaded icon config, and is reported and
 * set as a percentage of the themed size range. Each set method returns the same card shape as its
 * query, rebuilt from the value it has just written.
 */
package com.oplus.lordenor.icon

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import app.config.OplusConfigAccessor
import app.icon.FeatureFlags
import com.oplus.lordenor.R
import app.icon.LauncherHelper
import app.iconconfig.IconConfigLoader
import config.ConfigurationApplier
import app.ixbevio.IconConfigPrefs
import app.ixbevio.UxScreenUtil
import app.ixbevio.DalmeRexStoreHelper
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields of its own: every request reads its state fresh from Settings, prefs and
 * configuration, and the nested builders live only for one reply.
 */
class UxMachineHelperProvider : ContentProvider() {

    /**
     * Runs the UxScreenUtil size refresh only while foregroundSizeStart still reads 0, so a later
     * creation in the same process skips it.
     */
    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate")
        if (UxScreenUtil.foregroundSizeStart == 0) {
            UxScreenUtil.refreshIconSizes(
                context, !UxScreenUtil.isIxbeVioSupported(), true
            )
        }
        return true
    }

    /**
     * Routes by method name, and two aliases each open or close the name switch. Unknown names go
     * to ContentProvider.call, which by default returns null.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Log.d(TAG, "call: method($method), arg($arg), extras($extras)")
        when (method) {
            "query_app_name" -> {
                return queryAppNameSwitch()
            }

            "set_ux_app_name_open", "open_display_app_name_switch" -> {
                return buildAppNameSwitchBundle(true)
            }

            "set_ux_app_name_close", "close_display_app_name_switch" -> {
                return buildAppNameSwitchBundle(false)
            }

            "query_app_name_font_size" -> {
                return queryAppNameFontSize()
            }

            "set_app_name_font_size" -> {
                // Missing extras fall back to -1 and "", so setAppNameFontSize keeps the stored
                // size and writes nothing.
                val increaseOrDecrease = extras?.getInt(INCREASE_OR_DECREASE_APP_NAME_FONT_SIZE, -1) ?: -1
                val fontType = extras?.getString(SET_APP_NAME_FONT_TYPE, "") ?: ""
                return setAppNameFontSize(increaseOrDecrease, fontType)
            }

            "query_app_icon_size" -> {
                return queryAppIconSize()
            }

            "set_app_icon_size" -> {
                // Both values default to -1, so a call without extras reaches
                // calculateAppIconSize's last branch with INVALID_VALUE. The size stays unchanged,
                // though the reply still reports it.
                val increaseOrDecrease = extras?.getInt(INCREASE_OR_DECREASE_APP_ICON_SIZE, -1) ?: -1
                val iconSize = extras?.getInt(SET_APP_ICON_SIZE_VALUE, -1) ?: -1
                return setAppIconSize(increaseOrDecrease, iconSize)
            }
        }
        return super.call(method, arg, extras)
    }

    /**
     * The whole build runs in runCatching. A thrown error leaves in place any keys already put and
     * sets apiproxy_biz_code to 500. With no context the bundle comes back empty.
     */
    private fun queryAppIconSize(): Bundle {
        val bundle = Bundle()
        context?.let { ctx ->
            runCatching {
                val configuration: Configuration = ConfigurationApplier.getConfiguration()
                val config = IconConfigLoader.loadConfig(
                    ctx.resources, OplusConfigAccessor.getIxbeVioConfig(
                        configuration
                    )
                )
                // Same source as setAppIconSize: the theme icon size from the flags when the
                // theme-store path applies, else the config size.
                val mask = OplusConfigAccessor.getThemeChangedFlags(configuration)
                // Example: flags equal to (50 shl 32) or 16 have bit 4 set, and if the theme-store
                // icon action has a handler, the size read is 50.
                val curIconSize = if (mask and DEFAULT_THEME_FLAG.toLong() != 0L && DalmeRexStoreHelper.canHandleIntent(
                        ctx, "com.oplus.themestore.action.icon"
                    )
                ) {
                    (mask shr SHR_BITS_COUNT).toInt()
                } else {
                    config.iconSize
                }
                // The current value is sent as a percent string, and the param name tells the
                // caller which extra to fill when it calls back set_app_icon_size.
                val appIconSizeParams =
                    ProgressBarParams().setItemName(ctx.getString(R.string.custom_icon_size_keywords))
                        .setParamName(SET_APP_ICON_SIZE_VALUE)
                        .setCurrentParamValue(getIconSizePercent(ctx, curIconSize).toString())

                bundle.putInt("apiproxy_biz_ui_card_type", 4)
                bundle.putInt("apiproxy_biz_code", 0)
                bundle.putString(
                    "apiproxy_biz_text", ctx.getString(R.string.ixbevio_app_icon_size_query)
                )
                bundle.putString(
                    "apiproxy_biz_tts", ctx.getString(R.string.ixbevio_app_icon_size_query)
                )
                bundle.putString(
                    "apiproxy_biz_process_bar_api", "set_app_icon_size"
                )
                bundle.putString(
                    "apiproxy_biz_process_bar_value", appIconSizeParams.toJson()
                )
                bundle.putString("apiproxy_biz_jump_data", buildJumpData())
            }.onFailure {
                bundle.putInt("apiproxy_biz_code", 500)
            }
        }
        return bundle
    }

    /**
     * Reads the current size from the same source queryAppIconSize uses, computes the new size,
     * and writes it back to that same source only when it differs, so a no-op request stores
     * nothing.
     */
    private fun setAppIconSize(increaseOrDecrease: Int, iconSize: Int): Bundle {
        val bundle = Bundle()
        context?.let { ctx ->
            runCatching {
                val configuration: Configuration = ConfigurationApplier.getConfiguration()
                val config = IconConfigLoader.loadConfig(
                    ctx.resources, OplusConfigAccessor.getIxbeVioConfig(configuration)
                )
                val mask = OplusConfigAccessor.getThemeChangedFlags(configuration)
                val curIconSize: Int
                val newAppIconSize: Int
                // The theme path needs both bit 4 of the flags and a handler for the theme-store
                // icon action; otherwise the icon config is changed and saved instead.
                if (mask and DEFAULT_THEME_FLAG.toLong() != 0L && DalmeRexStoreHelper.canHandleIntent(
                        ctx, "com.oplus.themestore.action.icon"
                    )
                ) {
                    // The theme icon size is kept in the upper 32 bits of the flags
                    curIconSize = (mask shr SHR_BITS_COUNT).toInt()
                    newAppIconSize = calculateAppIconSize(ctx, curIconSize, increaseOrDecrease, iconSize)
                    if (newAppIconSize != curIconSize) {
                        FeatureFlags.setThemeIconSize(newAppIconSize)
                    }
                } else {
                    curIconSize = config.iconSize
                    newAppIconSize = calculateAppIconSize(ctx, curIconSize, increaseOrDecrease, iconSize)
                    if (newAppIconSize != curIconSize) {
                        config.iconSize = newAppIconSize
                        FeatureFlags.saveIconConfig(config, null, context, false)
                    }
                }

                // The reply reports the newly computed size, not the one read, so the bar shows
                // the result of this call.
                val appIconSizeParams =
                    ProgressBarParams().setItemName(ctx.getString(R.string.custom_icon_size_keywords))
                        .setParamName(SET_APP_ICON_SIZE_VALUE)
                        .setCurrentParamValue(getIconSizePercent(ctx, newAppIconSize).toString())
                bundle.putInt("apiproxy_biz_ui_card_type", 4)
                bundle.putInt("apiproxy_biz_code", 0)
                bundle.putString(
                    "apiproxy_biz_text", ctx.getString(R.string.ixbevio_app_icon_size_set)
                )
                bundle.putString(
                    "apiproxy_biz_tts", ctx.getString(R.string.ixbevio_app_icon_size_set)
                )
                bundle.putString(
                    "apiproxy_biz_process_bar_api", "set_app_icon_size"
                )
                bundle.putString(
                    "apiproxy_biz_process_bar_value", appIconSizeParams.toJson()
                )
                bundle.putString("apiproxy_biz_jump_data", buildJumpData())
            }.onFailure {
                Log.d(TAG, "setAppIconSize fail", it)
                bundle.putInt("apiproxy_biz_code", 500)
            }
        }
        return bundle
    }

    /**
     * Maps a size onto 0..100 of the themed range, truncating toward zero. With range resources of
     * 40 and 60, a size of 53 gives 13 / 20 * 100 = 65. Nothing clamps here, so a size outside the
     * range gives a percent below 0 or above 100.
     */
    private fun getIconSizePercent(ctx: Context, iconSize: Int): Int {
        val min = ctx.resources.getInteger(UxScreenUtil.themedIconSizeStart)
        val max = ctx.resources.getInteger(UxScreenUtil.themedIconSizeEnd)
        return ((iconSize - min).toDouble() / (max - min) * FRACTION).toInt()
    }

    /**
     * Builds the list reply for font size. It has no runCatching, so an error from reading the
     * setting propagates to the caller of call.
     */
    private fun queryAppNameFontSize(): Bundle {
        val bundle = Bundle()
        context?.let { ctx ->
            val items = mutableListOf<ListItem>()
            addFontSizeOptions(items)
            bundle.putInt("apiproxy_biz_ui_card_type", 3)
            bundle.putInt("apiproxy_biz_code", 0)
            bundle.putString(
                "apiproxy_biz_text", ctx.getString(R.string.ixbevio_app_name_font_size_query)
            )
            bundle.putString(
                "apiproxy_biz_tts", ctx.getString(R.string.ixbevio_app_name_font_size_query)
            )
            bundle.putString("apiproxy_biz_param_list_api", "set_app_name_font_size")
            bundle.putString("apiproxy_biz_list_item_json", buildListJson(items))
            bundle.putString("apiproxy_biz_jump_data", buildJumpData())
        }
        return bundle
    }

    /**
     * Works on positions 0..4 taken from the size part of the stored "show,size" string. Code 0
     * steps up one, 1 steps down one, and any other code selects by the localized label in
     * fontType.
     */
    private fun setAppNameFontSize(increaseOrDecrease: Int, fontType: String): Bundle {
        val bundle = Bundle()
        context?.let { ctx ->
            val isShow = readFontSetting(ctx, 0)
            val newAppNameFontSize: Int
            val size = readFontSetting(ctx, 1)
            when (increaseOrDecrease) {
                0 -> {
                    // Example: a stored size of 2 becomes 3, while a stored 4 stays 4 because
                    // FONT_SCALE_OTHER caps it.
                    newAppNameFontSize = min(size + 1, FONT_SCALE_OTHER)
                }

                1 -> {
                    newAppNameFontSize = max(size - 1, FONT_POS_SMALL)
                }

                else -> {
                    if (fontType.isNotEmpty()) {
                        // Labels are compared with strings in the current locale, the same strings
                        // addFontSizeOptions sends as paramValue. An unmatched label falls to the
                        // default position 1.
                        val fontPos = when (fontType) {
                            ctx.getString(R.string.font_size_small) -> FONT_POS_SMALL
                            ctx.getString(R.string.font_size_default_new) -> FONT_SCALE_DEFAULT
                            ctx.getString(R.string.font_size_medium) -> FONT_SCALE_MIDDLE
                            ctx.getString(R.string.font_size_large_new) -> FONT_SCALE_BIG
                            ctx.getString(R.string.font_size_extra_large) -> FONT_SCALE_OTHER
                            else -> FONT_SCALE_DEFAULT
                        }
                        newAppNameFontSize = max(FONT_POS_SMALL, min(fontPos, FONT_SCALE_OTHER))
                    } else {
                        // An empty type with no step keeps the size, so the check below writes
                        // nothing.
                        newAppNameFontSize = size
                    }
                }
            }
            Log.d(
                TAG,
                "setAppNameFontSize: isIncrease= $increaseOrDecrease, $fontType, newAppNameFontSize= $newAppNameFontSize" + " $size"
            )
            // Written only on change. Simple mode stores under its own key alone, while the normal
            // key is also copied into IconConfigPrefs through setIconName.
            if (newAppNameFontSize != size) {
                val fontSql = StringBuilder()
                fontSql.append("$isShow,$newAppNameFontSize")
                if (IconConfigPrefs.getInstance(ctx).getSwitchState("is_simple_mode_key")) {
                    Settings.System.putString(ctx.contentResolver, "customize_ixbevio_font_simple", fontSql.toString())
                } else {
                    IconConfigPrefs.getInstance(ctx).setIconName(fontSql.toString())
                    Settings.System.putString(ctx.contentResolver, "customize_ixbevio_font", fontSql.toString())
                }
            }
            // Options are built after the write, so the selected item shows the new size.
            val items = mutableListOf<ListItem>()
            addFontSizeOptions(items)
            bundle.putInt("apiproxy_biz_ui_card_type", 3)
            bundle.putInt("apiproxy_biz_code", 0)
            bundle.putString(
                "apiproxy_biz_text", ctx.getString(R.string.ixbevio_app_name_font_set)
            )
            bundle.putString(
                "apiproxy_biz_tts", ctx.getString(R.string.ixbevio_app_name_font_set)
            )
            bundle.putString("apiproxy_biz_param_list_api", "set_app_name_font_size")
            bundle.putString("apiproxy_biz_list_item_json", buildListJson(items))
            bundle.putString("apiproxy_biz_jump_data", buildJumpData())
        }
        return bundle
    }

    /**
     * Reports the stored show flag, 0 or 1, together with the open and close callback names, which
     * call routes back to buildAppNameSwitchBundle.
     */
    private fun queryAppNameSwitch(): Bundle {
        val bundle = Bundle()
        context?.let { ctx ->
            bundle.putInt("apiproxy_biz_switch_status", readFontSetting(ctx, 0))
            bundle.putString(
                "apiproxy_biz_text", ctx.getString(R.string.ixbevio_simple_font_show_name)
            )
            bundle.putString(
                "apiproxy_biz_tts", ctx.getString(R.string.ixbevio_simple_font_show_name)
            )
            bundle.putInt("apiproxy_biz_ui_card_type", 1)
            bundle.putString(
                "apiproxy_biz_switch_open_api", "open_display_app_name_switch"
            )
            bundle.putString(
                "apiproxy_biz_switch_close_api", "close_display_app_name_switch"
            )
            bundle.putString("apiproxy_biz_jump_data", buildJumpData())
        }
        return bundle
    }

    /**
     * Returns null when there is no context, where the other reply builders return an empty
     * bundle.
     */
    private fun buildAppNameSwitchBundle(isOpen: Boolean): Bundle? {
        context?.let {
            // The old status must be read before updateFontSetting writes, or switch_status_old
            // would equal the new value.
            val prevStatus = readFontSetting(it, 0) == 1
            val bundle = Bundle()
            bundle.putBoolean("switch_status_old", prevStatus)
            bundle.putInt("apiproxy_biz_ui_card_type", 1)
            bundle.putString(
                "apiproxy_biz_switch_open_api", "open_display_app_name_switch"
            )
            bundle.putString(
                "apiproxy_biz_switch_close_api", "close_display_app_name_switch"
            )
            bundle.putString("apiproxy_biz_jump_data", buildJumpData())
            // Each branch writes even when the switch is already in that state, and
            // updateFontSetting may also change the stored size position.
            if (isOpen) {
                updateFontSetting(it, true)
                bundle.putBoolean("switch_status_new", true)
                bundle.putInt(
                    "apiproxy_biz_switch_status", 1
                )
                bundle.putString(
                    "apiproxy_biz_text", it.getString(R.string.ixbevio_simple_show)
                )
                bundle.putString(
                    "apiproxy_biz_tts", it.getString(R.string.ixbevio_simple_show)
                )
            } else {
                updateFontSetting(it, false)
                bundle.putBoolean("switch_status_new", false)
                bundle.putInt(
                    "apiproxy_biz_switch_status", 0
                )
                bundle.putString(
                    "apiproxy_biz_text", it.getString(R.string.ixbevio_simple_no_show)
                )
                bundle.putString(
                    "apiproxy_biz_tts", it.getString(R.string.ixbevio_simple_no_show)
                )
            }
            return bundle
        }
        return null
    }

    /**
     * Steps the icon size by a tenth of the allowed range, or sets it from a percentage of that range.
     */
    private fun calculateAppIconSize(
        context: Context,
        iconSize: Int,
        increaseOrDecrease: Int,
        iconSizePercent: Int,
    ): Int {
        // The range comes from the same UxScreenUtil resource ids that getIconSizePercent uses, so
        // sizes and percents convert against one range.
        val minSize = context.resources.getInteger(UxScreenUtil.themedIconSizeStart)
        val maxSize = context.resources.getInteger(UxScreenUtil.themedIconSizeEnd)
        val space: Int = maxSize - minSize
        // The step is a tenth of the range, truncated: a range of 40 to 60 steps by 2, and a range
        // 15 wide steps by 1.
        val adjustment = (space * ADJUSTMENT_MULTIPLE).toInt()

        Log.d(
            TAG,
            "calculateAppIconSize: cur= " + iconSize + " " + increaseOrDecrease + " " + iconSizePercent + " min= " + minSize + " max= " + maxSize + " " + adjustment
        )
        var newAppIconSize = iconSize
        // Example with range 40 to 60: size 59 increased becomes 60 after the cap, size 41
        // decreased becomes 40, and percent 75 gives 40 + 20 * 0.75 = 55.
        if (increaseOrDecrease == 0) {
            newAppIconSize = min(newAppIconSize + adjustment, maxSize)
        } else if (increaseOrDecrease == 1) {
            newAppIconSize = max(newAppIconSize - adjustment, minSize)
        } else if (iconSizePercent != INVALID_VALUE) {
            newAppIconSize = max(minSize, min(
                    (minSize + space * (iconSizePercent / FRACTION.toFloat())).toInt(), maxSize))
        }
        return newAppIconSize
    }

    /**
     * Appends five options in position order 0 to 4, each sending its own label as paramValue for
     * setAppNameFontSize to match. Exactly one is selected when the stored position is in 0..4,
     * otherwise none. Adds nothing without a context.
     */
    private fun addFontSizeOptions(items: MutableList<ListItem>) {
        context?.let { ctx ->
            val small =
                ListItem().setItemName(ctx.getString(R.string.font_size_small))
                    .setParamName(SET_APP_NAME_FONT_TYPE)
                    .setParamValue(ctx.getString(R.string.font_size_small))
            val default =
                ListItem().setItemName(ctx.getString(R.string.font_size_default_new))
                    .setParamName(SET_APP_NAME_FONT_TYPE)
                    .setParamValue(ctx.getString(R.string.font_size_default_new))
            val middle =
                ListItem().setItemName(ctx.getString(R.string.font_size_medium))
                    .setParamName(SET_APP_NAME_FONT_TYPE)
                    .setParamValue(ctx.getString(R.string.font_size_medium))
            val big =
                ListItem().setItemName(ctx.getString(R.string.font_size_large_new))
                    .setParamName(SET_APP_NAME_FONT_TYPE)
                    .setParamValue(ctx.getString(R.string.font_size_large_new))
            val other =
                ListItem().setItemName(ctx.getString(R.string.font_size_extra_large))
                    .setParamName(SET_APP_NAME_FONT_TYPE)
                    .setParamValue(ctx.getString(R.string.font_size_extra_large))

            val current = readFontSetting(ctx, 1)
            when (current) {
                FONT_POS_SMALL -> small.setSelected(true)

                FONT_SCALE_DEFAULT -> default.setSelected(true)

                FONT_SCALE_MIDDLE -> middle.setSelected(true)

                FONT_SCALE_BIG -> big.setSelected(true)

                FONT_SCALE_OTHER -> other.setSelected(true)
            }
            items.add(small)
            items.add(default)
            items.add(middle)
            items.add(big)
            items.add(other)
        }
    }

    /**
     * Serializes the items in order into a JSON array string. An empty list gives an empty string
     * rather than "[]".
     */
    private fun buildListJson(items: List<ListItem>): String {
        if (items.isNotEmpty()) {
            val arr = JSONArray()
            for (i in items.indices) {
                arr.put(items[i].toJson())
            }
            if (arr.length() > 0) {
                return arr.toString()
            }
        }
        return ""
    }

    /**
     * Every reply carries this same jump object: type 3, with this package and the guide
     * activity's action name.
     */
    private fun buildJumpData(): String {
        val jumpData = JSONObject()
        jumpData.put("type", 3)
        val data = JSONObject()
        data.put("packageName", context?.packageName)
        data.put("actionName", "com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY")
        jumpData.put("data", data)
        return jumpData.toString()
    }

    /**
     * The data methods do no work: query, getType and insert return null, and update and delete
     * report 0 rows, so only call acts.
     */
    override fun query(
        uri: Uri, projection: Array<out String?>?, selection: String?, selectionArgs: Array<out String?>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        return 0
    }

    /**
     * Reads from the simple-mode key when the simple-mode switch is on, otherwise from the normal
     * key; flag 0 picks show and flag 1 picks size. A missing setting reads as "1,1". A value
     * without the requested part, or with a non-integer part, throws.
     */
    private fun readFontSetting(context: Context, flag: Int): Int {
        var value: String? =
            if (IconConfigPrefs.getInstance(context).getSwitchState("is_simple_mode_key")) {
                Settings.System.getString(context.contentResolver, "customize_ixbevio_font_simple")
            } else {
                Settings.System.getString(context.contentResolver, "customize_ixbevio_font")
            }
        if (value == null) {
            value = "1,1"
        }
        val split = value.split(",")
        val show = split[flag].toInt()
        return show
    }

    /**
     * Writes the show flag together with a size position, choosing the key by the same simple-mode
     * switch that readFontSetting checks.
     */
    private fun updateFontSetting(context: Context, show: Boolean) {
        val fontScale = LauncherHelper.scaleFactor
        val initFontScale = IconConfigPrefs.getInstance(
            context
        ).iconFontScale
        val modeCode = Settings.Secure.getString(context.contentResolver, "simple_mode_enabled")
        // curMode needs both the secure setting string to contain "0" and the simple-mode switch
        // to be on.
        val curMode =
            modeCode?.contains("0") == true && IconConfigPrefs.getInstance(context).getSwitchState("is_simple_mode_key")

        val fontScaleFactor: Int
        // If LauncherHelper.scaleFactor differs from the scale saved in prefs and curMode is
        // false, the position is derived from the scale; otherwise the stored position is kept.
        // Example: 1.1 exceeds 0.9 and 1.05 and stops at the 1.15 bound, giving FONT_SCALE_MIDDLE
        // (2).
        if (fontScale != initFontScale && !curMode) {
            fontScaleFactor = if (fontScale <= 0.9f) {
                FONT_POS_SMALL
            } else if (fontScale <= 1.05f) {
                FONT_SCALE_DEFAULT
            } else if (fontScale <= 1.15f) {
                FONT_SCALE_MIDDLE
            } else if (fontScale <= 1.35f) {
                FONT_SCALE_BIG
            } else {
                FONT_SCALE_OTHER
            }
        } else {
            fontScaleFactor = readFontSetting(context, 1)
        }
        val fontSql = StringBuilder()
        if (show) {
            fontSql.append("1," + fontScaleFactor)
        } else {
            fontSql.append("0," + fontScaleFactor)
        }

        // As in setAppNameFontSize, the normal key is also copied into prefs, while simple mode
        // writes only its own key.
        if (IconConfigPrefs.getInstance(context).getSwitchState("is_simple_mode_key")) {
            Settings.System.putString(
                context.contentResolver, "customize_ixbevio_font_simple", fontSql.toString()
            )
        } else {
            IconConfigPrefs.getInstance(context).setIconName(fontSql.toString())
            Settings.System.putString(context.contentResolver, "customize_ixbevio_font", fontSql.toString())
        }
    }

    /**
     * One option of the list reply, built with chained setters. itemSubTitle is not set by the
     * provider, so it serializes as an empty string.
     */
    private class ListItem {
        private var itemName: String = ""
        var itemSubTitle: String = ""
        private var paramName: String = ""
        private var paramValue: String = ""
        private var selected: Boolean = false

        fun setItemName(itemName: String): ListItem {
            this.itemName = itemName
            return this
        }

        fun setParamName(paramName: String): ListItem {
            this.paramName = paramName
            return this
        }

        fun setParamValue(paramValue: String): ListItem {
            this.paramValue = paramValue
            return this
        }

        fun setSelected(selected: Boolean): ListItem {
            this.selected = selected
            return this
        }

        fun toJson(): JSONObject {
            val obj = JSONObject()
            obj.put("itemName", itemName)
            obj.put("itemSubTitle", itemSubTitle)
            obj.put("paramName", paramName)
            obj.put("paramValue", paramValue)
            obj.put("selected", selected)
            return obj
        }
    }

    /**
     * Describes the bar in the icon-size reply. toJson returns a string that the icon methods put
     * directly into the bundle, while ListItem returns an object for buildListJson to gather. The
     * left and right detail names stay empty unless set.
     */
    private class ProgressBarParams {
        private var itemName: String = ""
        private var paramName: String = ""
        private var currentParamValue: String = ""
        var leftDetailName: String = ""
        var rightDetailName: String = ""

        fun setItemName(itemName: String): ProgressBarParams {
            this.itemName = itemName
            return this
        }

        fun setParamName(paramName: String): ProgressBarParams {
            this.paramName = paramName
            return this
        }

        fun setCurrentParamValue(currentParamValue: String): ProgressBarParams {
            this.currentParamValue = currentParamValue
            return this
        }

        fun toJson(): String {
            val obj = JSONObject()
            obj.put("itemName", itemName)
            obj.put("paramName", paramName)
            obj.put("currentParamValue", currentParamValue)
            obj.put("leftDetailName", leftDetailName)
            obj.put("rightDetailName", rightDetailName)
            return obj.toString()
        }
    }

    /**
     * Holds the extra keys, the -1 sentinel and the font positions 0 to 4, in the order small,
     * default, middle, big, extra large.
     */
    companion object {
        const val TAG = "UxMachineHelperProvider"
        const val INCREASE_OR_DECREASE_APP_ICON_SIZE = "increase_or_decrease_app_icon_size_value"
        const val INCREASE_OR_DECREASE_APP_NAME_FONT_SIZE = "increase_or_decrease_app_name_font_size_value"
        const val SET_APP_ICON_SIZE_VALUE = "set_app_icon_size_value"
        const val SET_APP_NAME_FONT_TYPE = "set_app_name_font_type"
        const val INVALID_VALUE: Int = -1
        const val FONT_POS_SMALL = 0
        const val FONT_SCALE_DEFAULT = 1
        const val FONT_SCALE_BIG = 3
        const val FONT_SCALE_OTHER = 4
        /**
         * Bit 4 of the theme-changed flags, value 16. SHR_BITS_COUNT is 32, so shifting right by
         * it leaves the upper word.
         */
        const val DEFAULT_THEME_FLAG = 1 shl 4
        const val SHR_BITS_COUNT = Int.SIZE_BITS
        /**
         * The percent scale shared by getIconSizePercent and calculateAppIconSize.
         */
        const val FRACTION = 100
        const val FONT_SCALE_MIDDLE = 2
        /**
         * One step moves a tenth of the themed range.
         */
        const val ADJUSTMENT_MULTIPLE = 0.1
    }
}
