/*
 * Finds a download's listener by id.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import listener.DownloadListener

/**
 * Listeners by download id.
 */
internal interface DownloadListenerStore {
    fun getListener(id: Long): DownloadListener?

    fun notifyListeners(id: Long) {
        // Does nothing when no listener is found for id.
        getListener(id)?.onChanged(id)
    }
}
