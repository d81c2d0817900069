/*
 * Runs submitted blocks one at a time, in submission order, on a single background thread that is
 * created lazily and shared through the lazy instance.
 */
package com.oplus.lordenor.vallerel.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ValleRelThreadUtil private constructor() {

    companion object {
        val instance: ValleRelThreadUtil by lazy { ValleRelThreadUtil() }
    }

    private val singleExecutor: Executor by lazy {
        Executors.newSingleThreadExecutor()
    }

    fun runOnBackground(runnable: () -> Unit) {
        singleExecutor.execute {
            runnable()
        }
    }

}
