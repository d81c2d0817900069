/*
 * Reports color-related analytics events through StatsTracker, but only after the user has agreed
 * to the app statement, as checked by isStatsEnabled. Each report sends a one-entry map and passes
 * ID as both of its first two identifiers.
 */
package com.oplus.lordenor.vallerel.util

import android.content.Context

import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.UxLog

import stats.StatsTracker

import java.util.HashMap

object StatsUtil {
    const val ID: String = "50002"
    const val EVENT_COLOR_FROM: String = "event_color_from"
    const val KEY_COLOR_ACTIVITY_FROM: String = "color_activity_from"
    const val EVENT_COLOR: String = "event_color"

    const val KEY_COLOR_TYPE = "key_color_type"

    /**
     * fromType goes unchanged into the map under KEY_COLOR_ACTIVITY_FROM. Nothing is sent or
     * logged while statistics are disabled.
     */
    @JvmStatic
    fun reportColorActivityStartFrom(context: Context, fromType: String) {
        if (isStatsEnabled(context)) {
            val map = HashMap<String, String>();
            UxLog.d("Color", "StatsUtil", "reportColorActivityStartFrom: $fromType")
            map[KEY_COLOR_ACTIVITY_FROM] = fromType;
            StatsTracker.reportEvent(
                context,
                ID,
                ID,
                EVENT_COLOR_FROM,
                map
            )
        }
    }

    /**
     * The map value is the enum constant's name; for example, ColorType.VALUE_CUSTOM is sent as
     * "VALUE_CUSTOM".
     */
    fun reportColorType(context: Context, type: ColorType) {
        if (isStatsEnabled(context)) {
            val map = HashMap<String, String>();
            UxLog.d("Color", "StatsUtil", "reportColorType: $type")
            map[KEY_COLOR_TYPE] = type.toString();
            StatsTracker.reportEvent(context, ID, ID, EVENT_COLOR, map)

        }
    }

    @JvmStatic
    fun isStatsEnabled(context: Context): Boolean {
        return AppStatementPrefs.getInstance(context).isStatementAgreed()
    }


    enum class ColorType {
        VALUE_FOLLOW_WALLPAPER,
        VALUE_CUSTOM,
        VALUE_DEFAULT,
        VALUE_TRENDY,
        VALUE_CLASSY,
        VALUE_GEEK,
        VALUE_NEUTRAL
    }
}
