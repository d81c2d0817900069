package tracker

import android.app.Activity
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

    companion object {
        private val instance = ActivityTracker()

        @JvmStatic
        fun getInstance(): ActivityTracker = instance
    }
}
