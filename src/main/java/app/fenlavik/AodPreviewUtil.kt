/*
 * Looks up AOD preview data from content providers in the com.oplus.aod package that answer the
 * customization intent. findAodPreviewInfo opens an unstable client to each provider, calls
 * getSwitchData and keeps only the Bundle entries of switch_data. findDynamicImage then scans
 * those bundles for the external-screen AOD key. If that entry's jump intent resolves, it asks the
 * same client for getDynamicImage and builds an AodPreviewInfo from the reply. Only the first
 * provider that returns a switch_data list is examined, and the client is closed in finally.
 */
package app.fenlavik

import android.content.ContentProviderClient
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException

import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.externalscreen.ExternalScreenApplication

import model.AodPreviewInfo

object AodPreviewUtil {
    fun findAodPreviewInfo(): AodPreviewInfo? {
        val intent = Intent("com.oplus.lordenor.personalized.customization")
            .setPackage("com.oplus.aod")
        // Declared outside try so that finally can close whichever client was acquired last, even
        // when a call throws.
        var client: ContentProviderClient? = null
        return try {
            val resolveInfos = ExternalScreenApplication.getMyApp().packageManager
                .queryIntentContentProviders(intent, PackageManager.MATCH_ALL)
            UxLog.info("ExternalScreen", "AodPreviewUtil", "resolveInfos:${resolveInfos.size}")
            var result: AodPreviewInfo? = null
            for (resolveInfo in resolveInfos) {
                val providerInfo = resolveInfo.providerInfo
                // Closes the previous provider's client before acquiring the next, so at most one
                // is open at a time.
                client?.close()
                client = ExternalScreenApplication.getMyApp().contentResolver
                    .acquireUnstableContentProviderClient(providerInfo.authority)
                if (client == null) {
                    UxLog.warn(
                        "ExternalScreen",
                        "AodPreviewUtil",
                        "providerInfo.authority:${providerInfo.authority} has not found"
                    )
                    continue
                }

                // A null reply, like a missing switch_data list below, skips to the next provider.
                val bundle = client.call(
                    "getSwitchData",
                    null,
                    null,
                ) ?: continue

                val switchDataList = bundle.getParcelableArrayList<Parcelable>(
                    "switch_data"
                ) ?: continue

                val switchArray = ArrayList<Bundle>()
                for (data in switchDataList) {
                    if (data is Bundle) {
                        switchArray.add(data)
                    }
                }

                // Breaks after the first provider with switch data even when findDynamicImage
                // returns null, so later providers are never tried.
                result = findDynamicImage(switchArray, client, providerInfo)
                break
            }
            result
        } finally {
            client?.close()
        }
    }

    /**
     * A RemoteException from client.call is not caught here or by the caller; the caller's finally
     * still closes the client.
     */
    @Throws(RemoteException::class)
    private fun findDynamicImage(
        list: List<Bundle>,
        client: ContentProviderClient?,
        info: ProviderInfo
    ): AodPreviewInfo? {
        list.forEach {
            val key = it.getString("com.android.settings.keyhint")
            if ("key_external_screen_aod" == key) {
                val providerAuthority = info.authority
                val jumpIntent = it.getParcelable<Parcelable>("com.oplus.settings.target_component")
                if (jumpIntent is Intent) {
                    if (!IntentUtils.canResolveIntent(ExternalScreenApplication.getMyApp(), jumpIntent)) {
                        UxLog.info(
                            "ExternalScreen",
                            "AodPreviewUtil",
                            "$key: $providerAuthority; jump intent does not exist"
                        )
                        // return@forEach acts like continue: only this bundle is skipped, and
                        // later bundles with the same key are still checked.
                        return@forEach
                    }

                    val inBundle = Bundle()
                    inBundle.putString("com.android.settings.keyhint", key)
                    val outBundle = client?.call(
                        "getDynamicImage",
                        null,
                        inBundle
                    ) ?: return@forEach

                    val imageUri = outBundle.getString("com.oplus.settings.dynamic_image_uri")
                    // getInt yields 0 when the id is absent, and imageUri may be null.
                    val imageId = outBundle.getInt("com.oplus.settings.dynamic_image_id")
                    val applicationInfo = info.applicationInfo
                    val packageName = info.packageName
                    return AodPreviewInfo(
                        jumpIntent = jumpIntent,
                        renderID = imageId,
                        renderUri = imageUri,
                        applicationInfo = applicationInfo,
                        packageName = packageName
                    )
                }
            }
        }
        return null
    }
}
