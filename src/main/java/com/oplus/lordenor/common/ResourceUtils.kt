package com.oplus.lordenor.common

import android.content.Context

/**
 * 按名称查找资源（如外销版本才有的资源）
 */
object ResourceUtils {

    /**
     * The id of the app's resource [name] of [type] ("bool", "array", "string", "dimen", ...), or 0
     * when the package has none (reading 0 then throws Resources.NotFoundException).
     */
    @JvmStatic
    fun getIdentifier(name: String, context: Context, type: String): Int {
        val id = context.resources.getIdentifier(name, type, context.packageName)
        if (id == 0) {
            UxLog.warnWithException(UxLog.TAG_COMMON, "ResourceUtils", "no $type resource named $name")
        }
        return id
    }
}
