/*
 * Keeps icon settings in one private SharedPreferences file behind a process-wide singleton, with
 * boolean reads and writes plus fixed-key integer writes for custom sizes.
 */
package app.icon

import android.content.Context
import android.content.SharedPreferences

class IconConfigPreferences(context: Context) {
    private var preferences: SharedPreferences = context.getSharedPreferences(
        "ICON_CONFIG_PREFERENCE",
        Context.MODE_PRIVATE
    )

    companion object {
        @Volatile
        private var instance: IconConfigPreferences? = null

        fun getInstance(context: Context): IconConfigPreferences {
            // The volatile field lets the fast path skip the lock, and the second check inside
            // synchronized stops two threads from each creating an instance; only the first
            // caller's context is used.
            return instance ?: synchronized(this) {
                instance ?: IconConfigPreferences(context).also { instance = it }
            }
        }
    }

    fun loadBoolean(key: String): Boolean {
        // Keys never written read as false.
        return preferences.getBoolean(key, false)
    }

    fun saveBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun saveCustomIconSize(value: Int) {
        preferences?.edit()?.putInt("key_custom_icon_size", value)?.apply()
    }

    fun saveCustomForegroundSize(value: Int) {
        preferences?.edit()?.putInt("key_custom_foreground_size", value)?.apply()
    }
}
