/*
 * Carries an optional download directory and an optional download config as a Parcelable, so the
 * pair can be written to a Parcel and rebuilt from one. createDefault sets both fields to null,
 * then fills in a default config and leaves the directory null.
 */
package com.oplus.uxcenter

import android.os.Parcel
import android.os.Parcelable
import com.oplus.uxlinehelper.entity.UxDownloadConfig

/**
 * UxCenterConfig represents the configuration for using Ux Center service.
 * It provides configuration about "downloadDir", "downloadConfig"
 */
data class UxCenterConfig(var downloadDir: String?, var downloadConfig: UxDownloadConfig?) :
    Parcelable {

    /**
     * Reads in the same order that writeToParcel writes, the string first and then the parcelable;
     * changing one order without the other would swap the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(CREATOR.javaClass.classLoader)
    )


    fun ensureDownloadConfig() {
        if (downloadConfig == null) {
            // Replaces only a null config, so an existing config is kept; the default has dataFlow
            // false and noCharge true.
            downloadConfig = UxDownloadConfig(
                dataFlow = false,
                noCharge = true,
            )
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadDir)
        parcel.writeParcelable(downloadConfig, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UxCenterConfig> {
        override fun createFromParcel(parcel: Parcel) = UxCenterConfig(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UxCenterConfig>(size)

        fun createDefault() = UxCenterConfig(
            downloadDir = null,
            downloadConfig = null
        ).apply {
            ensureDownloadConfig()
        }
    }
}
