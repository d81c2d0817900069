package com.oplus.settingstilelib.settings

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.shape.ListItemController

/**
 * Stand-in for the settings tile library's font item: the settings font page, its title and a
 * sample of the current font (k = intent, i = title, getView = preview).
 */
open class FontDisplayItemController : ListItemController() {
    fun k(): Intent = Intent("android.settings.DISPLAY_SETTINGS").setPackage("com.android.settings")

    fun i(context: Context): String = "Fonts"

    fun getView(context: Context, parent: ViewGroup?): View = TextView(context).apply {
        text = "Aa"
        textSize = 48f
        gravity = Gravity.CENTER
    }

    override fun getCategoryKey(): String = "com.oplus.settings.category.ia.personalization"

    override fun getOrder(): Int = 60

    override fun getItemKey(): String = "preference_font_display"

    override fun getIntent(): Intent = k()

    override fun getTitle(context: Context): String = i(context)

    override fun createView(context: Context, parent: ViewGroup?): View = getView(context, parent)
}
