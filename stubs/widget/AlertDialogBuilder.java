// Stand-in for the UI library's dialog builder (widget.AlertDialogBuilder): appcompat's builder.
package widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
