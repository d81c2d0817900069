/*
 * Abstract Runnable for upload tasks; cancelRequest is final and shared by subclasses.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.upload

abstract class UploadRunnable : Runnable {

    fun cancelRequest() {
        throw NullPointerException()
    }

    companion object
}
