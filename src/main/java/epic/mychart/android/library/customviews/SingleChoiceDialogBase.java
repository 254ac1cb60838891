package epic.mychart.android.library.customviews;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker shown as a button: clicking it (through a listener set by the screen) opens a dialog
 * with the choices, and the chosen one's text is shown on the button. Subclasses may change how
 * a choice is shown and how the dialog is built.
 */
public class SingleChoiceDialogBase {
    public final TextView button;
    public final int titleResId;
    public List choices = new ArrayList();
    /** -1 while nothing is chosen. */
    public int selectedIndex = -1;
    public AlertDialog dialog;
    public View.OnClickListener selectionListener;

    public SingleChoiceDialogBase(TextView button, int titleResId) {
        this.button = button;
        this.titleResId = titleResId;
        if (button != null && TextUtils.isEmpty(button.getText()) && titleResId != 0) {
            button.setHint(titleResId);
        }
    }

    public TextView getButton() {
        return button;
    }

    /** Replaces the choices; a selection that no longer exists is cleared. */
    public void setItems(List items) {
        choices = items == null ? new ArrayList() : items;
        dialog = null;
        if (selectedIndex >= getChoiceCount()) {
            selectedIndex = -1;
            if (button != null) {
                button.setText("");
            }
        } else if (selectedIndex >= 0 && button != null) {
            button.setText(getChoiceText(selectedIndex));
        }
    }

    /** Told (with the button) each time the user picks a choice. */
    public void setOnSelectionListener(View.OnClickListener listener) {
        this.selectionListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the choice at the index (as if picked); an index outside the choices selects nothing. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < getChoiceCount()) {
            selectChoice(index);
        } else {
            selectedIndex = -1;
            if (button != null) {
                button.setText("");
            }
        }
    }

    public int getChoiceCount() {
        return choices.size();
    }

    /** The text shown for a choice. */
    public String getChoiceText(int whichChoice) {
        return String.valueOf(choices.get(whichChoice));
    }

    /** Marks the choice as selected, shows it on the button and tells the selection listener. */
    public void selectChoice(int whichChoice) {
        selectedIndex = whichChoice;
        if (button != null && whichChoice >= 0 && whichChoice < getChoiceCount()) {
            button.setText(getChoiceText(whichChoice));
        }
        if (selectionListener != null) {
            selectionListener.onClick(button);
        }
    }

    public void showDialog(Activity activity, View v) {
        showChoiceDialog(activity, v);
    }

    /** Shows the choices in a single-choice dialog that closes as soon as one is picked. */
    public void showChoiceDialog(final Activity activity, View v) {
        CharSequence[] items = new CharSequence[getChoiceCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getChoiceText(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                selectChoice(which);
                dialogInterface.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    /** Whether the picker has the user's attention: its dialog is open or its button has focus. */
    public boolean isFocused() {
        return (dialog != null && dialog.isShowing()) || (button != null && button.isFocused());
    }
}
