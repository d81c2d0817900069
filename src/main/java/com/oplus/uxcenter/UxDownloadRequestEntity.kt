/*
 * Carries one download request between processes as a Parcelable. The primary constructor holds
 * the request fields, writeToParcel writes them in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.oplus.uxcenter

import android.os.Parcel
import android.os.Parcelable

data class UxDownloadRequestEntity(
    val resource: String,
    val url: String,
    val version: Float,
    val totalByte: Long,
    val md5: String?,
    var unzipDir: String?,
    val otherParam: String?
) : Parcelable {
    /**
     * taskId is declared in the class body, so it is not written to the parcel and is not part of
     * equals, hashCode or copy. An entity rebuilt from a parcel therefore starts at -1.
     */
    var taskId: Long = -1

    /**
     * The reads must match the write order in writeToParcel. The first two strings are forced
     * non-null, so a parcel holding a null resource or url throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resource)
        parcel.writeString(url)
        parcel.writeFloat(version)
        parcel.writeLong(totalByte)
        parcel.writeString(md5)
        parcel.writeString(unzipDir)
        parcel.writeString(otherParam)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UxDownloadRequestEntity> {
        override fun createFromParcel(parcel: Parcel): UxDownloadRequestEntity {
            return UxDownloadRequestEntity(parcel)
        }

        override fun newArray(size: Int): Array<UxDownloadRequestEntity?> {
            return arrayOfNulls(size)
        }
    }
}
