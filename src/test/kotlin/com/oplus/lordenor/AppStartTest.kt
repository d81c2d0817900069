package com.oplus.lordenor

import android.content.res.Configuration
import app.router.ArouterInitializer
import app.router.RouteTarget
import app.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startRunsEveryCallbackAndScansTheRegistrars() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        assertTrue(ArouterInitializer.initialized)
        @Suppress("UNCHECKED_CAST")
        val routes = ArouterInitializer.getRouteTable() as Map<String, List<RouteTarget>>
        // every registrar that the scan finds on the class path has joined
        val registrars = app.classLoader.getResource("com/oplus/lordenor/arouter")
            ?.let { java.io.File(it.toURI()).list()?.toList() }.orEmpty()
        assertEquals(registrars.count { it.startsWith("RefelectAppLifecycler$$") }, ArouterInitializer.lifecycleClasses.size)
        assertEquals(
            registrars.filter { it.startsWith("OplusRouter$$") }.size,
            routes.values.sumOf { it.size })
        app.onConfigurationChanged(Configuration(app.resources.configuration))
        app.onLowMemory()
        app.onTrimMemory(20)
        app.onTerminate()
    }

    @Test
    fun routeCallsItsTargetWithTheArguments() {
        RuntimeEnvironment.getApplication()
        val target = RouteTarget().apply {
            targetClass = Recorder::class.java
            targetMethod = Recorder::class.java.getDeclaredMethod("record", String::class.java, Int::class.javaPrimitiveType)
        }
        @Suppress("UNCHECKED_CAST")
        (ArouterInitializer.getRouteTable() as MutableMap<String, List<RouteTarget>>)["test/record"] = listOf(target)
        assertTrue(Router.route("test/record", "a", 2))
        assertEquals("a2", Recorder.last)
        assertFalse(Router.route("test/unknown", "a", 2))
        // wrong arguments: the invoke fails and the route answers false
        assertFalse(Router.route("test/record", "a"))
    }

    object Recorder {
        var last: String? = null

        @JvmStatic
        fun record(text: String, count: Int) {
            last = text + count
        }
    }
}
