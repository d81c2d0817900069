/*
 * Declares the colour settings entry for the personalization category: a fixed key, order 308, a
 * title resolved from PersonalStringIds.valleRelItemTitle, and an explicit intent to the colour
 * settings action of com.oplus.lordenor.
 */
package com.oplus.lordenor.personal.vallerel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.ui.shape.ListItemController;

import com.oplus.lordenor.personal.PersonalStringIds;

public class ValleRelThemeController extends ListItemController {
    public static final String ITEM_KEY = "page_vallerel_key";

    @Override
    public String getItemKey() {
        return ITEM_KEY;
    }

    @Override
    public int getOrder() {
        return 308;
    }

    @Override
    public String getTitle(Context context) {
        // A null context yields a null title instead of an exception.
        return context == null ? null : context.getResources().getString(PersonalStringIds.valleRelItemTitle);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent("com.oplus.lordenor.color.ACTION_COLOR_SETTINGS");
        intent.setPackage("com.oplus.lordenor");
        return intent;
    }

    @Override
    public String getCategoryKey() {
        return "com.oplus.settings.category.ia.personalization";
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // No view is built for this entry, unlike UxVectorDrawableController.
        return null;
    }
}
