/*
 * Drives the application object through its lifecycle under Robolectric and checks each stage's
 * effect on shared state. Creation must leave one UxBroadcastReceiver registered and
 * UxScreenUtil.themedIconSizeEnd nonzero, and that receiver must see a package-added broadcast.
 * The test then polls JobScheduler for pending job 103996, checks that a configuration change
 * reloads the size, and checks that termination removes the receiver. All steps act on the one
 * application instance, so their order matters.
 */
package com.oplus.lordenor.icon

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import app.ixbevio.UxScreenUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconStyleApplicationTest {
    @Test
    fun joinsTheStartOfMyApplication() {
        val app = RuntimeEnvironment.getApplication()
        // onCreate: the package receiver is registered, the icon sizes are loaded
        val receivers = shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is UxBroadcastReceiver }
        assertEquals(1, receivers.size)
        assertTrue(UxScreenUtil.themedIconSizeEnd != 0)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UxBroadcastReceiver.packageAdded)
        // attachBaseContext: the check job is scheduled 30 s later, from a background task
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Polls up to 100 times at 50 ms, about 5 s in all, because the job is scheduled from a
        // background task; if it never appears, the !! below throws instead of the assertion
        // failing.
        for (i in 0 until 100) {
            if (scheduler.getPendingJob(103996) != null) break
            Thread.sleep(50)
        }
        assertEquals(30000L, scheduler.getPendingJob(103996)!!.minLatencyMillis)
        // onConfigurationChanged reloads the sizes; onTerminate unregisters the receiver
        UxScreenUtil.themedIconSizeEnd = 0
        app.onConfigurationChanged(Configuration(app.resources.configuration))
        assertTrue(UxScreenUtil.themedIconSizeEnd != 0)
        app.onTerminate()
        assertFalse(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is UxBroadcastReceiver })
    }
}
