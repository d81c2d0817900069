package app.dialog;

import android.content.Context;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;

/** The app's dialog builder over the UI library's alert dialog builder. */
public class AlertDialogBuilder extends COUIAlertDialogBuilder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
