/*
 * Carries three download settings across processes as a Parcelable: a data-flow flag, an integer
 * power that defaults to 10, and a no-charge flag. Equality and hashing use those same three
 * fields.
 */
package com.oplus.uxlinehelper.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 下载网络配置选项
 *
 */
class UxDownloadConfig(val dataFlow: Boolean, val power: Int = 10, val noCharge: Boolean) :
    Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them (byte, int, byte), so any
     * change to one side must be made to the other.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (dataFlow) 1 else 0)
        parcel.writeInt(power)
        parcel.writeByte(if (noCharge) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "UxDownloadConfig(dataFlow=$dataFlow, power=$power, noCharge=$noCharge)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UxDownloadConfig) return false

        if (dataFlow != other.dataFlow) return false
        if (power != other.power) return false
        if (noCharge != other.noCharge) return false

        return true
    }

    override fun hashCode(): Int {
        // For dataFlow true, power 10 and noCharge false, the result is 1, then 31 × 1 + 10 = 41,
        // then 31 × 41 + 0 = 1271.
        var result = if (dataFlow) 1 else 0
        result = 31 * result + power.hashCode()
        result = 31 * result + if (noCharge) 1 else 0
        return result
    }


    companion object CREATOR : Parcelable.Creator<UxDownloadConfig> {
        override fun createFromParcel(parcel: Parcel): UxDownloadConfig {
            return UxDownloadConfig(parcel)
        }

        override fun newArray(size: Int): Array<UxDownloadConfig?> {
            return arrayOfNulls(size)
        }
    }

}
