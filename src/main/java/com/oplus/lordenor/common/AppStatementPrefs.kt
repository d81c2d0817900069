/*
 * Stores, in the private preference file personalise_app_sp, whether the user has agreed to the
 * app statement. It does this through one shared instance whose SharedPreferences handle is opened
 * once in init.
 */
package com.oplus.lordenor.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 *  个性化公共sp存储，
 */
@SuppressLint("StaticFieldLeak")
class AppStatementPrefs private constructor(
    context: Context
) {

    private val preferences: SharedPreferences

    companion object {
        private const val SP_NAME = "personalise_app_sp"
        @Volatile
        private var INSTANCE: AppStatementPrefs? = null
        private const val KEY_APP_STATEMENT_AGREE = "key_app_statement_agree"

        /**
         * The context of the first caller decides which preferences are opened; later calls return
         * the stored instance and ignore their context.
         */
        fun getInstance(context: Context) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: AppStatementPrefs(context).apply {
                INSTANCE = this
            }
        }
    }

    init {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 是否已同意应用声明
     *
     * @return boolean 为true:表示已勾选同意了"应用声明",为false:表示未勾选同意"应用声明"
     */
    fun isStatementAgreed(): Boolean {
        // An unset key reads as false, so a fresh install counts as not agreed.
        return preferences.getBoolean(KEY_APP_STATEMENT_AGREE, false)
    }

    /**
     * 记录是否用户已勾选同意"应用声明"
     */
    fun setStatementAgreed(agree: Boolean) {
        preferences.edit().putBoolean(KEY_APP_STATEMENT_AGREE, agree).apply()
    }
}
