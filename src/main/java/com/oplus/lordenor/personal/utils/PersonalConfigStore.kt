/*
 * Keeps personal settings in one private preferences file behind a single instance per process.
 * Booleans and ints are stored directly, while byte arrays, including marshalled Parcelables, are
 * stored as Base64 strings. Passing null to any put method removes the key, and writes use apply,
 * so they return before the data reaches disk.
 */
package com.oplus.lordenor.personal.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class PersonalConfigStore private constructor(context: Context) {
    val allEntries: Map<String, *> get() = prefs.all

    fun getInt(key: String, def: Int = -1): Int = prefs.getInt(key, def)

    /**
     * Reverses the Base64 encoding done by putBytes; returns null when the key is absent.
     */
    fun getBytes(key: String): ByteArray? =
        prefs.getString(key, null)?.let { Base64.decode(it, Base64.DEFAULT) }

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "PERSONAL_CONFIG_PREFERENCE",
        Context.MODE_PRIVATE
    )

    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun putInt(key: String, int: Int?) {
        if (int == null) {
            prefs.edit()?.remove(key)?.apply()
            return
        }
        prefs.edit()?.putInt(key, int)?.apply()
    }

    fun putBytes(key: String, data: ByteArray?) {
        if (data == null) {
            prefs.edit()?.remove(key)?.apply()
            return
        }
        prefs.edit()?.putString(key, Base64.encodeToString(data,Base64.DEFAULT))?.apply()
    }

    fun putBoolean(key: String, bool: Boolean?) {
        if (bool == null) {
            prefs.edit()?.remove(key)?.apply()
            return
        }
        prefs.edit()?.putBoolean(key, bool)?.apply()
    }

    /**
     * Stores the parcel's raw bytes through putBytes; the parcel is recycled only after marshall
     * has copied them out.
     */
    fun putParcelable(parcelable: Parcelable,key: String) {
        val parcel = Parcel.obtain()
        parcel.setDataPosition(0)
        parcelable.writeToParcel(parcel, 0)
        putBytes(key,parcel.marshall())
        parcel.recycle()
    }

    /**
     * The callback gets null when the key is missing, otherwise a parcel rewound to position 0.
     * That parcel is recycled as soon as the callback returns, so the callback must not keep it.
     */
    fun readParcelable(key: String,parcelable: (Parcel?) -> Unit) {
        val data = getBytes(key)
        if (data == null) {
            parcelable.invoke(null)
            return
        }
        val parcel = Parcel.obtain()
        parcel.unmarshall(data, 0, data.size)
        parcel.setDataPosition(0)
        parcelable.invoke(parcel)
        parcel.recycle()
    }

    companion object {
        @Volatile
        private var INSTANCE: PersonalConfigStore? = null

        /**
         * Double-checked locking on the volatile field creates one store per process; only the
         * context from the first call is used to open the preferences.
         */
        fun getStore(context: Context): PersonalConfigStore {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PersonalConfigStore(context).also {
                    INSTANCE = it
                }
            }
        }

        fun getInstance(context: Context): PersonalConfigStore = getStore(context)
    }
}
