/*
 * Builds the parts of an icon query request: the endpoint URL from a configured host, a JSON body
 * of icon entities with the screen width in pixels as text, and a header map of device and build
 * details.
 */
package app.icon

import android.content.Context
import com.google.gson.GsonBuilder
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.icon.entity.IconInfoEntity
import com.oplus.lordenor.icon.entity.IconRequestBody

object IconRequestUtils {
    fun getQueryUrl(context: Context): String {
        val host = AppFeatureProviderUtils.c(
            context.contentResolver,
            "com.oplus.lordenor.icons.host",
            ""
        )
        if (!host.isNullOrEmpty()) {
            return "$host/client/queryPackage"
        }
        // The error log is suppressed when the device reports the host check as skipped.
        if (!DeviceUtils.isHostCheckSkipped()){
            UxLog.errorWithException(
                "Icons",
                "DownloadInfoUtils",
                "get empty icon host from app feature"
            )
        }
        // Without a configured host the (empty) value itself is returned
        return host
    }

    fun buildRequestJson(context: Context, infoEntity: List<IconInfoEntity>): String {
        val gson = GsonBuilder()
        // Only fields marked with Gson's @Expose are serialized, so unannotated fields of the body
        // and its entities are left out of the JSON.
        gson.excludeFieldsWithoutExposeAnnotation()
        val requestBody = IconRequestBody(
            infoEntity,
            context.resources.displayMetrics.widthPixels.toString()
        )
        return gson.create().toJson(requestBody, IconRequestBody::class.java)
    }

    fun buildRequestHeaders(context: Context): MutableMap<String, String> {
        // Each call builds a fresh map, and the time header holds the current epoch milliseconds,
        // so a map kept for later requests carries a stale time.
        return mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("udid", DeviceUtils.getDeviceId(context))
            put("otaVersion", DeviceUtils.getOtaVersion())
            put("osVersion", DeviceUtils.getOsVersion())
            put("androidVersion", DeviceUtils.getAndroidVersion())
            put("romVersion", "0")
            put("productName", DeviceUtils.getProductName())
            put("time", System.currentTimeMillis().toString())
            put("trackRegion", DeviceUtils.getTrackRegion())
            put("uRegion", DeviceUtils.getURegion())
            put("operator", DeviceUtils.getOperator())
            put("brand", DeviceUtils.getBrand())
            put("mode", DeviceUtils.getSettingValue(context, "ixbevio_test_mode").toString())
        }
    }
}
