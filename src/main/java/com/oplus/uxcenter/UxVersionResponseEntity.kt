/*
 * Parcels the result of a version request: a success flag and an optional data string, written and
 * read in the same order.
 */
package com.oplus.uxcenter

import android.os.Parcel
import android.os.Parcelable

data class UxVersionResponseEntity(
    val success: Boolean,
    val data: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (success) 1 else 0)
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UxVersionResponseEntity> {
        override fun createFromParcel(parcel: Parcel): UxVersionResponseEntity {
            return UxVersionResponseEntity(parcel)
        }

        override fun newArray(size: Int): Array<UxVersionResponseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
