package com.oplus.lordenor.common

/**
 * Log start-up, run by MyApplication's init task before the log-switch observer is registered:
 * reads the panic-log switch once so that logging matches the device from the start.
 */
object LogBootstrap {
    @JvmStatic
    fun initialize() {
        UxLog.refreshPanicStatus()
    }
}
