package com.oplus.lordenor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (not a test; `mvn test` leaves it out): Robolectric starts MyApplication, then
 * the activity that the manifest resolves for -Daction (default: the personal page) or the class
 * -Dactivity is launched, drawn to target/screens/<name>.png and dumped to <name>.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchActivity {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        println("started ${app.javaClass.name}")
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val className = System.getProperty("activity")
        val intent = if (className.isNullOrBlank()) {
            Intent(System.getProperty("action") ?: "com.oplus.lordenor.personal.ACTION_LAUNCH_PERSONAL")
        } else {
            Intent().setClassName(app, className)
        }
        val info = app.packageManager.resolveActivity(intent, 0)
        if (info == null) {
            println("no activity of the manifest answers $intent")
            return
        }
        intent.setClassName(app, info.activityInfo.name)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val png = Screens.capture(activity, cls.simpleName)
        print(File(png.path.removeSuffix(".png") + ".txt").readText())
    }
}
