package model

import android.content.Intent
import android.content.pm.ApplicationInfo

/**
 * The AOD app's cover-screen clock entry: the intent of its page, and the preview that the AOD
 * provider renders for it (id and uri), with the provider's application.
 */
data class AodPreviewInfo(
    val jumpIntent: Intent,
    val renderID: Int,
    val renderUri: String?,
    val applicationInfo: ApplicationInfo?,
    val packageName: String?
)
