package com.garberex.appcompat.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Stand-in for the UI library's alert dialog builder: androidx AlertDialog.Builder. */
public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int theme) {
        super(context, theme);
    }
}
