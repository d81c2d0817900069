package tracker

import android.app.Activity
import android.content.res.Configuration
import android.content.res.OplusBaseConfiguration
import java.lang.ref.WeakReference

/**
 * Keeps the activities that have set their content, weakly, in the order they did so; finished
 * ones are dropped on each call.
 */
class ActivityTracker private constructor() {
    private val activities = ArrayList<WeakReference<Activity>>()

    @Synchronized
    fun track(activity: Activity) {
        activities.removeAll { it.get().let { tracked -> tracked == null || tracked.isFinishing || tracked === activity } }
        activities.add(WeakReference(activity))
    }

    /** The material colour flags that the configuration carries in its extras. */
    fun getConfigDiff(config: Configuration): Long = OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mMaterialColor

    fun readThemeConfig(config: Configuration): Long = getConfigDiff(config)

    fun isThemeChanged(config: Configuration): Boolean = OplusBaseConfiguration.of(config).mOplusExtraConfiguration.mThemeChanged != 0

    fun applyTo(activity: Activity) = track(activity)

    companion object {
        private val instance = ActivityTracker()

        @JvmStatic
        fun getInstance(): ActivityTracker = instance
    }
}
