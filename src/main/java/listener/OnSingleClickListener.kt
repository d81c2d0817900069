package listener

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets through one click per interval, so repeated taps act once.
 */
abstract class OnSingleClickListener(private val interval: Long = 500L) : View.OnClickListener {
    private var lastClick = -interval

    abstract fun onSingleClick()

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= interval) {
            lastClick = now
            onSingleClick()
        }
    }
}
