/*
 * Turns version check results into a broadcast sent to the module's package. onReject always tries
 * to broadcast with status true. onAccept logs the result and broadcasts with status false only
 * when checkStatus is 1. No broadcast is sent when the response is null.
 */
package app.version

import android.content.Context
import android.content.Intent
import com.oplus.lordenor.common.UxLog

class VersionCallback(private val context: Context): ResultCallback {
    companion object{
        private const val TAG = "UxVersionCallback"
    }
    override fun onAccept(checkStatus: Int, pkgNameModuleId: String, tag: String, response: String?) {
        UxLog.warnWithException("UxCenterModule", TAG, "checkNewResourcesVersion pkgNameModuleId:$pkgNameModuleId  $tag   failed:$response")
        // only failures of check type 1 are broadcast
        if (checkStatus == 1) {
            sendVersionBroadcast(
                false,
                checkStatus,
                pkgNameModuleId,
                tag,
                response
            )
        }
    }

    override fun onReject(checkType: Int, pkgNameModuleId: String, tag: String, response: String?) {
        // Status true is passed here, and checkType is forwarded as the type extra.
        sendVersionBroadcast(true, checkType, pkgNameModuleId, tag, response)
    }

    fun sendVersionBroadcast(
        checkStatus: Boolean,
        checkType: Int,
        pkgNameModuleId: String?,
        tag: String?,
        versionVO: String?
    ) {
        // A null response drops the broadcast for both callbacks, so receivers never see a missing
        // response extra.
        if(versionVO == null){
            return
        }
        UxLog.info("UxCenterModule", TAG, "broadcastCaller")
        val intent = Intent("com.oplus.uxCenter.NEW_VERSION")
        // setPackage limits delivery to the named package. The permission argument to
        // sendBroadcast means only receivers holding that permission get the intent.
        intent.setPackage(pkgNameModuleId)
        intent.putExtra("check_version_status", checkStatus)
        intent.putExtra("check_version_type", checkType)
        intent.putExtra("check_version_module", tag)
        intent.putExtra("check_version_response", versionVO)
        context.sendBroadcast(intent, "com.oplus.uxcenter.permission.CENTER_SAFE")
    }
}
