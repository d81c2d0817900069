package com.oplus.theme

import app.router.ArouterInitializer
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OplusThemeApplicationTest {
    @Test
    fun theStartJoinsTheThemeModule() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(OplusThemeApplication::class.java in ArouterInitializer.lifecycleClasses)
        assertSame(app, OplusThemeApplication.appContext)
    }
}
