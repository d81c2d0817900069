package tracker

import android.app.Activity
import android.content.res.Configuration
import app.config.OplusConfigAccessor
import java.lang.ref.WeakReference

/**
 * Keeps the activities that have set their content, weakly, in the order they did so; finished
 * ones are dropped on each call.
 */
class ActivityTracker private constructor() {
    private val activities = ArrayList<WeakReference<Activity>>()
    private var lastConfiguration: Configuration? = null

    @Synchronized
    fun track(activity: Activity) {
        activities.removeAll { it.get().let { tracked -> tracked == null || tracked.isFinishing || tracked === activity } }
        activities.add(WeakReference(activity))
        lastConfiguration = Configuration(activity.resources.configuration)
    }

    /** The Configuration.diff bits between the configuration last tracked and [configuration]. */
    @Synchronized
    fun getConfigChanges(configuration: Configuration): Long =
        lastConfiguration?.diff(configuration)?.toLong() ?: 0L

    /** Whether the system's theme-changed count differs from the configuration last tracked. */
    @Synchronized
    fun isThemeChanged(configuration: Configuration): Boolean = lastConfiguration?.let {
        OplusConfigAccessor.getThemeChanged(it) != OplusConfigAccessor.getThemeChanged(configuration)
    } ?: false

    companion object {
        private val instance = ActivityTracker()

        @JvmStatic
        fun getInstance(): ActivityTracker = instance
    }
}

/** The material colour flags that the configuration carries in its extras. */
fun ActivityTracker.getConfigDiff(config: Configuration): Long =
    android.content.res.OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor

fun ActivityTracker.readThemeConfig(config: Configuration): Long = getConfigDiff(config)

fun ActivityTracker.applyTo(activity: Activity) = track(activity)
