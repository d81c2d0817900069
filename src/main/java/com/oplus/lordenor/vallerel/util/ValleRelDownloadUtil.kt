/*
 * Builds the device info map, the JSON request body and the host URL used for online color
 * updates. The body carries one region entry with the stored online version, the online mode, and
 * an MD5 hash of the device ID, serialized with Gson.
 */
package com.oplus.lordenor.vallerel.util

import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.Md5Utils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.bean.AidsEntity
import com.oplus.lordenor.vallerel.bean.ValleRelRequestBody

object ValleRelDownloadUtil {
    fun buildDeviceInfo(): Map<String, String> = buildMap {
        put("model", DeviceUtils.getModel())
        put("OsVersion", DeviceUtils.getOsVersion())
        put("androidVersion", DeviceUtils.getAndroidVersion())
    }

    fun buildRequestBody(context: Context): String {
        val gson = Gson()
        val aidsList = mutableListOf<AidsEntity>()

        // The version defaults to -1 when the global setting has never been written.
        val valleRelOnlineVersion = Settings.Global.getInt(context.contentResolver,
            "ValleRelOnlineVersion", -1)
        val regionCode = DeviceUtils.getRegionCode()
        // The region code is uppercased before it goes into the body.
        val aidsEntity = AidsEntity(regionCode.uppercase(), valleRelOnlineVersion)
        // Online mode defaults to 1 when unset.
        val onlineMode = Settings.System.getInt(context.contentResolver, "vallerel_online_mode", 1)
        aidsList.add(aidsEntity)
        val requestBody = ValleRelRequestBody(
            aidsList,
            onlineMode,
            Md5Utils.computeStringMd5(DeviceUtils.getDeviceId(context)),
        )

        return gson.toJson(requestBody, ValleRelRequestBody::class.java)
    }

    fun getValleRelHost(context: Context): String {
        val url = AppFeatureProviderUtils.c(context.contentResolver,
            "com.oplus.lordenor.vallerel.host",
            ""
        )
        // A null or empty value is returned as is, so callers must check it, and an error is
        // logged only when the device check returns false. Otherwise a value X becomes
        // X/update/v1.
        return if (url.isNullOrEmpty()) {
            if (!DeviceUtils.isOplusDevice()) {
                UxLog.errorWithException("Color", "ValleRelDownloadUtil", "get empty vallerel host from app feature")
            }
            url
        } else {
            "$url/update/v1"
        }
    }
}
