package com.oplus.settingstilelib.settings;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.shape.ListItemController;

/**
 * Stand-in for the settings tile library's font item: the settings font page, its title and a
 * sample of the current font (k = intent, i = title, getView = preview).
 */
public class FontDisplayItemController extends ListItemController {
    public Intent k() {
        Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
        intent.setPackage("com.android.settings");
        return intent;
    }

    public String i(Context context) {
        return "Fonts";
    }

    public View getView(Context context, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText("Aa");
        view.setTextSize(48f);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public String getCategoryKey() {
        return "com.oplus.settings.category.ia.personalization";
    }

    @Override
    public int getOrder() {
        return 60;
    }

    @Override
    public String getItemKey() {
        return "preference_font_display";
    }

    @Override
    public Intent getIntent() {
        return k();
    }

    @Override
    public String getTitle(Context context) {
        return i(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return getView(context, parent);
    }
}
