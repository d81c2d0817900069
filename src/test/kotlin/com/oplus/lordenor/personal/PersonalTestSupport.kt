package com.oplus.lordenor.personal

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Test helpers for the personal page. */
object PersonalTestSupport {
    /**
     * Robolectric gives each test a new application but keeps the statics, so the start's one-time
     * scan has joined PersonalApplication to the first test's application only: join it to this one
     * the way the start does (the registrar's init, then onCreate).
     */
    fun join(app: Application) {
        if (PersonalApplication.getAppContext() === app) return
        val registrar = Class.forName("com.oplus.lordenor.arouter.RefelectAppLifecycler\$\$com\$\$oplus\$\$lordenor\$\$personal\$\$PersonalApplication")
        registrar.getDeclaredMethod("init", Context::class.java).apply { isAccessible = true }
            .invoke(registrar.getDeclaredConstructor().newInstance(), app)
        PersonalApplication().onCreate()
    }

    /** Installs the outside apps whose pages the cards open (package, action). */
    fun installOutsideApps(app: Application, vararg apps: Pair<String, String>) {
        val pm = shadowOf(app.packageManager)
        for ((pkg, action) in apps) {
            val component = ComponentName(pkg, "$pkg.Page" + action.hashCode())
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory("android.intent.category.DEFAULT") })
        }
    }

    /** Idles the main looper until the condition holds (the page loads on background threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
