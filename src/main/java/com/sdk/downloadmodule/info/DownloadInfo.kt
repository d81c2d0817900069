package com.sdk.downloadmodule.info

/**
 * One file of a RetrofitUtils download: where it is and its md5, which names the saved zip.
 */
class DownloadInfo(val url: String?, val md5: String?)
