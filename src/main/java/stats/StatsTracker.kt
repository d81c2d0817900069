package stats

import android.content.Context
import com.oplus.lordenor.common.UxLog

/** Usage statistics: each event goes to the log. */
object StatsTracker {
    @JvmStatic
    fun reportEvent(context: Context, appId: String, logTag: String, eventId: String, params: Map<String, String>) {
        UxLog.debug("Stats", logTag, "$appId $eventId $params")
    }
}
