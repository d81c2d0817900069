/*
 * Collects icon-style settings and sends them as statistics events, each a string map under one
 * fixed report id. Small events build their map inline, while the icon events go through
 * buildStatsParams, which turns sizes and the radius into 0–100 percentages with calcPercent.
 * Every map ends in reportEvent, which drops it unless the user statement has been agreed.
 * reportIconStyle gathers its own inputs from the current configuration and from secure and system
 * settings, whereas reportIconConfig takes them from the caller.
 */
package app.bravirix

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.icon.IconDimenIds
import com.oplus.uxicon.helper.IconConfig
import app.config.OplusConfigAccessor
import config.ConfigurationApplier
import app.icon.FeatureFlags
import app.iconconfig.IconConfigLoader
import app.ixbevio.IconStyleConfig
import app.ixbevio.IxbeVioSettings
import app.ixbevio.UxScreenUtil
import app.ixbevio.DalmeRexStoreHelper
import stats.StatsTracker
import kotlin.math.abs

/**
 * The context held here serves resources, the content resolver and the preference and tracker
 * lookups; reportThemeShow uses its own context argument instead.
 */
class BraviRix(private val context: Context) {

    /**
     * Keys name the entries in the reported maps and event ids choose the event; all values are
     * sent as strings.
     */
    companion object {
        // 图标设置项参数
        const val KEY_SWITCH_ON = "key_art_switch"          // 图标开关
        const val KEY_THEME = "key_theme"                   // 主题风格
        const val KEY_SHAPE = "key_shape"                   // 图标形状
        const val KEY_BACKGROUND_SIZE = "key_background_size" // 背景图尺寸
        const val KEY_FOREGROUND_SIZE = "key_foreground_size" // 前景图尺寸
        const val KEY_ICON_RADIUS = "key_icon_radius"       // 图标圆角
        const val KEY_THEME_ICON_ENABLE = "key_theme_icon_enable" //主题图标
        const val KEY_APP_NAME_ENABLE = "key_app_name_enable" //应用名称开关
        const val KEY_APP_NAME_LEVEL = "key_app_name_level" //应用名字强度

        // 进入设置界面入口
        const val KEY_THEME_ENTER_TYPE = "key_theme_enter_type"

        // 主题商店展示
        const val KEY_THEME_SHOW = "key_theme_show"

        // 事件ID定义
        const val EVENT_ID_APPLY = "event_apply"            // 参数应用
        const val EVENT_ID_ICON_STYLE = "regularly_icon_style"        // 固定事件记录
        const val EVENT_ID_THEME_ENTER = "theme_enter"      // 主题入口
        const val EVENT_ID_THEME_SHOW = "theme_show"        // 主题商城展示

        // 统计上报ID
        private const val REPORT_ID = "50002"
    }

    /**
     * Sends only the apply flag, "1" when open and "0" otherwise, keyed by the event id itself.
     */
    fun reportApplyState(open: Boolean) {
        HashMap<String, String>().apply {
            put(EVENT_ID_APPLY, if (open) "1" else "0")
            reportEvent(this, EVENT_ID_APPLY)
        }
    }

    /**
     * @param iconConfig 图标参数
     */
    fun reportIconConfig(
        iconConfig: IconConfig,
        supportTheme: Boolean,
        nameEnable: Boolean,
        appNameLevel: String,
        themeDynamicChange: Boolean
    ) {
        val map = buildStatsParams(
            iconConfig,
            supportTheme,
            nameEnable,
            appNameLevel,
            themeDynamicChange
        )
        // Builds the same map as reportIconStyle but reports it under the apply event, not the
        // icon-style event.
        reportEvent(map, EVENT_ID_APPLY)
    }

    /**
     * @param type 入口类型
     */
    fun reportThemeEnter(type: Int) {
        // The entry type is sent as its decimal string, so type 2 becomes "2".
        HashMap<String, String>().apply {
            put(KEY_THEME_ENTER_TYPE, type.toString())
            reportEvent(this, EVENT_ID_THEME_ENTER)
        }
    }

    /**
     * 主题商店可处理图标入口时才上报
     */
    fun reportThemeShow(context: Context) {
        // Nothing is reported when no component can handle the theme-store icon action.
        if (DalmeRexStoreHelper.canHandleIntent(
                context,
                "com.oplus.themestore.action.icon"
            )
        ) {
            HashMap<String, String>().apply {
                put(KEY_THEME_SHOW, "1")
                reportEvent(this, EVENT_ID_THEME_SHOW)
            }
        }
    }

    fun reportIconStyle() {
        // Runs before the UxScreenUtil size ids are read in buildStatsParams; the second argument
        // is the negation of isIxbeVioSupported.
        UxScreenUtil.refreshIconSizes(context, !UxScreenUtil.isIxbeVioSupported(), false)

        val configuration: Configuration = ConfigurationApplier.currentConfiguration()
        val cfgDefault: IconConfig = IconConfigLoader.load(
            context.resources,
            OplusConfigAccessor.getIxbeVioConfig(configuration)
        )

        val supportTheme: Boolean = FeatureFlags.isThemeSupported()

        // Simple mode counts as on only when the secure setting is exactly "1"; a missing setting
        // reads as null and so as off.
        val simpleMode: Boolean = Settings.Secure.getString(
            context.contentResolver,
            "simple_mode_enabled"
        ) == "1"

        val ixbevioFont = "customize_ixbevio_font"
        val ixbevioFontSimple = "customize_ixbevio_font_simple"

        val fontKey = if (simpleMode) ixbevioFontSimple else ixbevioFont

        val tmpContent: String? = Settings.System.getString(
            context.contentResolver,
            fontKey
        )
        // 格式为"开关,强度"，依次对应应用名称开关和应用名称强度
        val color1Content: String = tmpContent ?: "1,1"
        val stringList = color1Content.split(",")

        // For example "0,3" gives name off and level "3", a value without a comma such as "0"
        // keeps level "1", and a missing setting uses "1,1".
        val colorTitle: String = stringList[0]
        val colorTitleSize: String = if (stringList.size > 1) stringList[1] else "1"

        // 不支持主题时，取高32位中的低16位作为 iconSize
        val obtainConfig: IconConfig = cfgDefault.copy().apply {
            // Only without theme support is iconSize replaced; if bits 32–47 of the flags hold
            // 3000, that is below 4000 and becomes 5600.
            if (supportTheme.not()) {
                val data = OplusConfigAccessor.getThemeChangedFlags(configuration)
                iconSize  = (data shr 32).toInt() and 0xFFFF
                // 如果iconSize < 4000，设置为5600
                if (iconSize < 4000) {
                    iconSize = 5600
                }
            }
        }

        // The name switch is on only when the first field is exactly "1".
        val map = buildStatsParams(
            obtainConfig,
            supportTheme,
            colorTitle == "1",
            colorTitleSize,
            IxbeVioSettings.isThemeEnabled(context.contentResolver)
        )

        reportEvent(map, EVENT_ID_ICON_STYLE)
    }

    fun reportEvent(params: Map<String, String>, eventId: String) {
        // Drops the event without notice when the statement is not agreed; REPORT_ID is passed for
        // both id parameters.
        if (isStatsEnabled()) {
            UxLog.trace("Icons", "Stats", "report stats eventId: $eventId")
            StatsTracker.reportEvent(context, REPORT_ID, REPORT_ID, eventId, params)
        }
    }

    fun buildStatsParams(
        iconConfig: IconConfig,
        supportTheme: Boolean,
        nameEnable: Boolean,
        nameLevel: String,
        themeDynamicChange: Boolean
    ): Map<String, String> {
        val map = HashMap<String, String>()

        // The foreground and themed size ranges are integer resources and give the bounds
        // calcPercent maps to 0–100.
        val resources = context.resources
        val foregroundSizeStart =
            resources.getInteger(UxScreenUtil.foregroundSizeStart)
        val foregroundSizeEnd = resources.getInteger(UxScreenUtil.foregroundSizeEnd)
        val themedStart = resources.getInteger(UxScreenUtil.themedIconSizeStart)
        val themedEnd = resources.getInteger(UxScreenUtil.themedIconSizeEnd)

        // 上报参数
        map[KEY_SWITCH_ON] = if (iconConfig.artPlusOn == 0) "0" else "1"

        // 上报主题
        map[KEY_THEME] = if (supportTheme) iconConfig.theme.toString() else "6"

        //上报背景图大小
        map[KEY_BACKGROUND_SIZE] = calcPercent(iconConfig.iconSize , themedStart, themedEnd)

        //主题图标是否开启
        map[KEY_THEME_ICON_ENABLE] = if (themeDynamicChange) "1" else "0"

        //应用名称是否开启
        map[KEY_APP_NAME_ENABLE] = if (nameEnable) "1" else "0"

        //应用名称强度
        map[KEY_APP_NAME_LEVEL] = nameLevel

        // Always set to "1", so the map from reportIconConfig carries it under the apply event as
        // well.
        map[EVENT_ID_APPLY] = "1"

        // Shape and foreground size are added only when the theme equals the last id in
        // IconStyleConfig; otherwise the map holds just the seven keys above.
        val config = IconStyleConfig.getInstance(context)
        // 主题与 lastId 一致时才上报形状、尺寸等参数
        if (iconConfig.theme == config.lastId) {
            // 上报形状
            map[KEY_SHAPE] = iconConfig.iconShape.toString()
            // 上报前景图尺寸
            map[KEY_FOREGROUND_SIZE] = calcPercent(
                iconConfig.foregroundSize, foregroundSizeStart, foregroundSizeEnd
            )

            // 形状为0时上报圆角
            if (iconConfig.iconShape == 0) {
                // The radius bounds are read as dimension pixel sizes, and the radius is added
                // only for shape 0.
                val min = context.resources
                    .getDimensionPixelSize(
                        IconDimenIds.iconRadiusMin
                    )
                val max = context.resources.getDimensionPixelSize(
                    IconDimenIds.iconRadiusMax
                )
                map[KEY_ICON_RADIUS] = calcPercent(iconConfig.iconRadius, min, max)
            }
        }
        return map
    }

    /**
     * Returns the statement-agreed flag from AppStatementPrefs, which gates every report.
     */
    fun isStatsEnabled(): Boolean {
        return AppStatementPrefs.getInstance(context).isStatementAgreed()
    }

    /**
     * 计算尺寸的比例
     */
    fun calcPercent(currentValue: Int, startValue: Int, endValue: Int): String {
        // Integer division truncates, so current 45 with range 40–80 gives 500 / 40 = 12; a zero
        // range becomes 1 so there is no division by zero, and abs keeps the divisor positive.
        var result =
            (100 * (currentValue - startValue)) / abs(
                (endValue - startValue).let {
                    if (it == 0) 1 else it
                }
            )

        // 超出0~100范围时记录日志并修正
        when {
            // Out-of-range results are logged and clamped, so current 100 with range 40–80 gives
            // 150 and is reported as "100".
            result > 100 -> {
                UxLog.logWithException(
                    "Icons", "Stats",
                    "level error: result > 100. currentValue:" + currentValue + "   startValue:" + startValue + "   endValue:" + endValue
                )
                result = 100
            }
            result < 0 -> {
                UxLog.logWithException(
                    "Icons", "Stats",
                    "level error result < 0, currentValue:" + currentValue + "   startValue:" + startValue + "   endValue:" + endValue
                )
                result = 0
            }
        }
        return result.toString()
    }
}
