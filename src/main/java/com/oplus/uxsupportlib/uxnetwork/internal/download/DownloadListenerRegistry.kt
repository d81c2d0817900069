/*
 * Keeps at most one listener per download id in a ConcurrentHashMap, which allows concurrent
 * registration and lookup. Setting a listener again replaces the old one, and an unknown id yields
 * null.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download

import listener.DownloadListener
import java.util.concurrent.ConcurrentHashMap

/**
 * DownloadListenerStore 实现类，键为下载任务id
 */
internal class DownloadListenerRegistry : DownloadListenerStore {
    private val listeners = ConcurrentHashMap<Long, DownloadListener>()

    override fun getListener(id: Long): DownloadListener? = listeners[id]

    fun setListener(id: Long, listener: DownloadListener) {
        listeners[id] = listener
    }

    fun removeListener(id: Long) {
        listeners.remove(id)
    }
}
