package epic.mychart.android.library.messages;

import android.app.Activity;
import android.view.View;

import epic.mychart.android.library.customviews.SingleChoiceDialogBase;

/**
 * Opens a picker's choice dialog when its button (or anything else it is set on) is clicked.
 */
public class PickerClickListener implements View.OnClickListener {
    public final Activity activity;
    public final SingleChoiceDialogBase picker;

    public PickerClickListener(Activity activity, SingleChoiceDialogBase picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.showDialog(activity, v);
    }
}
