/*
 * Opens a theme detail screen by encoding a DalmeRexBean as JSON into a query parameter of a
 * custom-scheme URI.
 */
package com.oplus.lordenor.theme.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.oplus.lordenor.theme.bean.DalmeRexBean

/**
 * util to create or get intent
 */
object ThemeDetailIntent {
    const val URI_BASE = "com.oplus.lordenor://detail?"
    const val KEY_THEME_BEAN = "DalmeRexHomeBean"

    fun startDetailActivity(bean: DalmeRexBean, context: Context) {
        val intent = Intent()
        // Uri.encode escapes the JSON's quotes, braces and ampersands. The intent has no component
        // set, so it resolves only through this data URI.
        intent.data = Uri.parse("${URI_BASE}$KEY_THEME_BEAN=${Uri.encode(Gson().toJson(bean))}")
        context.startActivity(intent)
    }
}
