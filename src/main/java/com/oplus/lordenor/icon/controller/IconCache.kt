/*
 * Keeps up to 200 entries by default, evicting the least recently used first.
 */
package com.oplus.lordenor.icon.controller

import android.util.LruCache

class IconCache(size: Int = 200) {

    @JvmField
    val cache: LruCache<Any, Any> = LruCache(size)

    companion object {

    }
}
