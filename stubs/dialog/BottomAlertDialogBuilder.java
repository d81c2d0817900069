package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;

/**
 * Stand-in for the UI library's bottom alert dialog builder: an AlertDialog whose buttons are
 * COUIButtons, as the library's dialog has (each stands in the place of the platform button and
 * clicks it).
 */
public class BottomAlertDialogBuilder extends COUIAlertDialogBuilder {
    public BottomAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            Button old = dialog.findViewById(id);
            if (old == null || old instanceof COUIButton) {
                continue;
            }
            ViewGroup parent = (ViewGroup) old.getParent();
            COUIButton button = new COUIButton(old.getContext());
            button.setText(old.getText());
            button.setVisibility(old.getVisibility());
            button.setOnClickListener(v -> old.performClick());
            int index = parent.indexOfChild(old);
            parent.removeView(old);
            old.setId(View.NO_ID);
            button.setId(id);
            parent.addView(button, index, old.getLayoutParams());
        }
        return dialog;
    }
}
