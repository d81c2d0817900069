package com.oplus.lordenor.personal

import android.content.Intent
import com.oplus.lordenor.Screens
import com.oplus.lordenor.common.AppStatementPrefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DevShotTest {
    @Test fun shot() {
        val app = RuntimeEnvironment.getApplication()
        PersonalTestSupport.join(app)
        PersonalTestSupport.installOutsideApps(app,
            "com.heytap.themestore" to "com.oplus.themestore.action.SET_THEME",
            "com.oplus.wallpapers" to "android.intent.action.SET_WALLPAPER",
            "com.android.settings" to "android.settings.DISPLAY_SETTINGS",
            "com.oplus.aod" to "com.oplus.aod.action.AOD_SETTINGS",
            "com.heytap.lab" to "com.oplus.lab.DISPATCH",
            "com.oplus.lordenor" to "com.oplus.lordenor.color.ACTION_COLOR_SETTINGS",
            "com.oplus.lordenor" to "com.oplus.lordenor.vector.ACTION_VECTOR_SETTING")
        listOf("oplus.hardware.type.fold", "oplus.software.fold_remap_display_disabled").forEach { org.robolectric.Shadows.shadowOf(app.packageManager).setSystemFeature(it, true) }
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        val a = Robolectric.buildActivity(PersonalActivity::class.java, Intent("com.oplus.lordenor.personal.ACTION_LAUNCH_PERSONAL")).setup().get()
        repeat(60) { Thread.sleep(50); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() }
        a.findViewById<androidx.recyclerview.widget.RecyclerView>(PersonalIdIds.recyclerViewId).scrollBy(0, 3000)
        repeat(20) { Thread.sleep(50); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() }
        Screens.capture(a, "DevShot")
    }
}
