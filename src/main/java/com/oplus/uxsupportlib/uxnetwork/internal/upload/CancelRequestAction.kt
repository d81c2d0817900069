/*
 * Lets code that only holds a () -> Unit cancel the UploadRunnable captured at construction.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.upload

/**
 * Bound reference to [UploadRunnable.cancelRequest].
 */
private class CancelRequestAction internal constructor(private var receiver: UploadRunnable) : () -> Unit {

    override fun invoke() {
        receiver.cancelRequest()
    }
}
