/*
 * Describes an Intent as strings and a map, and toIntent builds an Android Intent from them. Empty
 * fields are skipped. A component is set only when both the package and the class names are
 * present. Extras accept six primitive and string types, and flags are read from a hexadecimal
 * string.
 */
package com.oplus.lordenor.personal.bean

import android.content.ComponentName
import android.content.Intent
import androidx.annotation.Keep

@Keep
class UxIntentEntity {
    var action: String? = null
        private set
    var packageName: String? = null
        private set
    var className: String? = null
        private set
    var flags: String? = null
        private set
    var extra: MutableMap<String, Any>? = null
        private set

    companion object {
        private const val NUM_RADIUX = 16
    }

    /**
     * Starts from a copy of out when it is given, so the caller's Intent is not changed. Returns a
     * non-null Intent.
     */
    fun toIntent(out: Intent?): Intent? {
        val intent = out?.let { Intent(out) } ?: Intent()

        if (!action.isNullOrEmpty()) {
            intent.setAction(action)
        }

        if (!packageName.isNullOrEmpty()) {
            intent.setPackage(packageName)
        }

        // The component is set after setPackage, and both values are kept on the Intent.
        if (!packageName.isNullOrEmpty() && !className.isNullOrEmpty()) {
            val cn = ComponentName(packageName!!, className!!)
            intent.setComponent(cn)
        }

        if (!extra.isNullOrEmpty()) {
            extra?.forEach {
                when(val value = it.value) {
                    is String -> intent.putExtra(it.key, value)
                    is Int -> intent.putExtra(it.key, value)
                    is Long -> intent.putExtra(it.key, value)
                    is Float -> intent.putExtra(it.key, value)
                    is Double -> intent.putExtra(it.key, value)
                    is Boolean -> intent.putExtra(it.key, value)
                    else -> throw RuntimeException("cannot support extra ${it.value::class.java.simpleName}")
                }
            }
        }

        if (!flags.isNullOrEmpty()) {
            // Parsed in base 16, so "10000000" becomes 268435456. Text that is not hexadecimal, or
            // a value above 7FFFFFFF, throws NumberFormatException.
            intent.setFlags(flags!!.toInt(NUM_RADIUX))
        }
        return intent
    }
}
