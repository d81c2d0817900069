package dialog;

import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the UI library's reminder dialog builder (title, message, a check box, one action
 * button and a cancel button): an androidx AlertDialog. The listener gets the button pressed
 * (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE) or 0 when the check box changes, with the
 * box's state.
 */
public class DialogBuilder {
    public interface OnSelectedListener {
        void onSelected(int which, boolean checked);
    }

    private final Context context;
    private boolean checked;
    private boolean hasCheckBox;
    private boolean showStatement;
    private int titleText;
    private int checkBoxText;
    private int buttonText;
    private OnSelectedListener listener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public DialogBuilder setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
        return this;
    }

    public DialogBuilder setTitleText(int titleText) {
        this.titleText = titleText;
        return this;
    }

    public DialogBuilder setCheckBoxText(int checkBoxText) {
        this.checkBoxText = checkBoxText;
        return this;
    }

    /** The statement line of the library's dialog; this stand-in has none to show. */
    public DialogBuilder setShowStatement(boolean showStatement) {
        this.showStatement = showStatement;
        return this;
    }

    public DialogBuilder setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogBuilder setButtonText(int buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setPositiveButton(buttonText, (dialog, which) -> select(which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> select(which));
        if (hasCheckBox) {
            CheckBox box = new CheckBox(context);
            box.setText(checkBoxText);
            box.setChecked(checked);
            box.setOnCheckedChangeListener((view, isChecked) -> {
                checked = isChecked;
                select(0);
            });
            builder.setView(box);
        }
        return builder.create();
    }

    private void select(int which) {
        if (listener != null) {
            listener.onSelected(which, checked);
        }
    }
}
