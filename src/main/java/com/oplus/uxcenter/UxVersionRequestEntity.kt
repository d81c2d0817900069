/*
 * Parcels a version request made of a url, an optional header map and an optional body.
 * writeToParcel and the Parcel constructor use the same field order.
 */
package com.oplus.uxcenter

import android.os.Parcel
import android.os.Parcelable

data class UxVersionRequestEntity(val url:String,val header:Map<*, *>?,val body:String?): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableMapOf<Any,Any>().apply { parcel.readMap(this,javaClass.classLoader) },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeMap(header)
        parcel.writeString(body)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UxVersionRequestEntity> {
        override fun createFromParcel(parcel: Parcel): UxVersionRequestEntity {
            return UxVersionRequestEntity(parcel)
        }

        override fun newArray(size: Int): Array<UxVersionRequestEntity?> {
            return arrayOfNulls(size)
        }
    }
}
