/*
 * Carries the fields of a card across a process boundary as a Parcelable. The fields are an
 * intent, a user id, three text fields and an ApplicationInfo. The Parcel constructor reads the
 * values in exactly the order writeToParcel writes them. CREATOR is the companion that Android
 * looks up to rebuild instances.
 */
package com.oplus.lordenor.personal.bean

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable

class IPCCardDtoBundle(val intent: Intent?, val userId: Int) : Parcelable {
    var title: String? = null
    var appInfo: ApplicationInfo? = null

    var subtitle: String? = null
    var description: String? = null

    /**
     * The read order must stay the same as in writeToParcel: intent, userId, title, subtitle,
     * description, appInfo. Reordering either side makes every later field read the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Intent::class.java.classLoader), parcel.readInt()
    ) {
        title = parcel.readString()
        subtitle = parcel.readString()
        description = parcel.readString()
        appInfo = parcel.readParcelable<ApplicationInfo?>(ApplicationInfo::class.java.classLoader)
    }

    override fun describeContents(): Int {
        // Zero declares that no file descriptors are written.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(intent, flags)
        parcel.writeInt(userId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeParcelable(appInfo, flags)
    }

    companion object CREATOR :
        Parcelable.Creator<IPCCardDtoBundle> {
        override fun createFromParcel(parcel: Parcel): IPCCardDtoBundle {
            return IPCCardDtoBundle(parcel)
        }

        override fun newArray(size: Int): Array<IPCCardDtoBundle?> {
            return arrayOfNulls(size)
        }
    }

}
