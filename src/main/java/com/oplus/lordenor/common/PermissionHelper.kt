package com.oplus.lordenor.common

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

/**
 * 运行时权限
 */
object PermissionHelper {

    /** Every result of onRequestPermissionsResult is PERMISSION_GRANTED (true for none). */
    @JvmStatic
    fun allGranted(grantResults: IntArray): Boolean {
        return grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /** Opens the app's details page in system settings, where its permissions are granted. */
    @JvmStatic
    fun openPermissionSettings(activity: Activity, packageName: String, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", packageName, null))
        activity.startActivityForResult(intent, requestCode)
    }
}
