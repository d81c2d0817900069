package startup

import android.app.Application

/**
 * The start-up step that MyApplication.onCreate runs before its init task. Nothing in the program
 * needs work here yet, so it only keeps that place in the start order.
 */
object ApplicationSetup {
    @JvmStatic
    fun setUp(application: Application) {
    }
}
