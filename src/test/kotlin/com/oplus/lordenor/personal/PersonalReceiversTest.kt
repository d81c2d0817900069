/*
 * Checks how PersonalApplication joins the app's start and which broadcasts it handles. It must be
 * among ArouterInitializer's lifecycle classes, and joining it must create the cache directory and
 * register UserUnLockedReceiver. A user-unlocked broadcast must add one settings entrance and
 * leave no such receiver registered. The main looper is idled after each broadcast so the
 * receivers run before the assertions.
 */
package com.oplus.lordenor.personal

import android.content.Intent
import android.os.Looper
import app.router.ArouterInitializer
import com.oplus.lordenor.personal.utils.PersonalConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PersonalReceiversTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startJoinsPersonalApplication() {
        assertTrue(PersonalApplication::class.java in ArouterInitializer.lifecycleClasses)
        PersonalTestSupport.join(app)
        assertTrue(File(PersonalApplication.getCacheDirIfExists()!!).isDirectory)
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is UserUnLockedReceiver && it.intentFilter.hasAction(Intent.ACTION_USER_UNLOCKED) })
    }

    @Test
    fun userUnlockedAddsTheSettingsEntranceOnce() {
        PersonalTestSupport.join(app)
        // ENTRANCES is static and shared between tests, so it is cleared first and single() then
        // counts only this broadcast's entrance.
        w1.b_2.ENTRANCES.clear()
        app.sendBroadcast(Intent(Intent.ACTION_USER_UNLOCKED))
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if there is no entrance or more than one.
        val entrance = w1.b_2.ENTRANCES.single()
        assertEquals("personal_custom", entrance.key)
        assertEquals("com.oplus.lordenor.personal.ACTION_LAUNCH_PERSONAL", entrance.action)
        assertTrue(PersonalConfigStore.getInstance(app).getBoolean("key_setting_lib_entrance"))
        // No ACTION_USER_UNLOCKED receiver is left after handling, so a later unlock cannot add
        // the entrance again.
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(Intent.ACTION_USER_UNLOCKED) })
    }

    /** The manifest's receiver gets the broadcast and logs it without crashing the process. */
    @Test
    fun skinChangedIsHandled() {
        app.sendBroadcast(Intent("oplus.intent.action.SKIN_CHANGED").setPackage(app.packageName))
        // The test passes if idling delivers the broadcast without throwing.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
