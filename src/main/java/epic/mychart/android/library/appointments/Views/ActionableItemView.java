/*
 * Shows an actionable row as centered, padded text and runs the row's action when tapped.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import epic.mychart.android.library.appointments.ViewModels.ActionableItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;

/**
 * A list row with one action; tapping it performs the action.
 */
public class ActionableItemView extends TextView implements FutureDetailItemBindable {

    public ActionableItemView(Context context) {
        super(context);
        // 16dp converted to pixels for the screen density. For example, this is 32 pixels at
        // density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewModel(AppointmentDetailsItem viewModel) {
        // Any other item clears the text and the click listener, so a reused view carries nothing
        // over from its previous row.
        if (!(viewModel instanceof ActionableItemViewModel)) {
            setText(null);
            setOnClickListener(null);
            return;
        }
        final ActionableItemViewModel item = (ActionableItemViewModel) viewModel;
        // A row without text shows blank but stays tappable.
        setText(item.text == null ? null : item.text.getText(getContext()));
        setOnClickListener(v -> item.performAction());
    }
}
