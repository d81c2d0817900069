package com.oplus.theme

import app.router.ArouterInitializer
import com.oplus.lordenor.MyApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OplusThemeApplicationTest {
    @Test
    fun theStartJoinsTheThemeModule() {
        RuntimeEnvironment.getApplication()
        assertTrue(OplusThemeApplication::class.java in ArouterInitializer.lifecycleClasses)
        // the start hands the module the application (the first one of this test process)
        assertTrue(OplusThemeApplication.appContext is MyApplication)
    }
}
