package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's dialog builder: an AppCompat alert dialog builder. */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
