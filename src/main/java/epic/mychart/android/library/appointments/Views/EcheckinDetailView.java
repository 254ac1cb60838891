/*
 * Builds a vertical card of three text lines and one action button, using TextLinesRowView's
 * helpers to add and fill the lines so that an empty line collapses. setViewModel chooses what the
 * button does from the view model: checking in comes before additional steps, and with neither the
 * button is hidden and its click listener cleared.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.EcheckinDetailViewModel;

/**
 * A row of the e-check-in popup: the appointment, its date, its check-in state and a button to
 * check in or to finish the additional steps.
 */
public class EcheckinDetailView extends LinearLayout {
    private final TextView titleView;
    private final TextView dateView;
    private final TextView messageView;
    private final Button actionButton;

    public EcheckinDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 12 dp to pixels for this screen's density; at a density of 2.0 that is 24 px,
        // with any fraction cut off by the int cast.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Only the title line is bold, and all three lines are added before the button, so the
        // button sits below them.
        titleView = TextLinesRowView.addLine(this, true);
        dateView = TextLinesRowView.addLine(this, false);
        messageView = TextLinesRowView.addLine(this, false);
        actionButton = new Button(context);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewModel(final EcheckinDetailViewModel viewModel) {
        if (viewModel == null) {
            actionButton.setVisibility(View.GONE);
            return;
        }
        Context context = getContext();
        TextLinesRowView.show(titleView, viewModel.getTitleText(context));
        TextLinesRowView.show(dateView, viewModel.getDateText(context));
        TextLinesRowView.show(messageView, viewModel.getMessageText(context));
        // When canCheckIn and hasAdditionalSteps are both true, this branch wins and the
        // additional-steps button is not offered.
        if (viewModel.canCheckIn()) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(viewModel.getButtonText(context));
            actionButton.setOnClickListener(v -> viewModel.performPrimary());
        } else if (viewModel.hasAdditionalSteps()) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.wp_appointments_echeckin_additional_steps_button);
            actionButton.setOnClickListener(v -> viewModel.performSecondary());
        } else {
            actionButton.setVisibility(View.GONE);
            // Clearing the listener stops a hidden button from still calling the action of a view
            // model set earlier on this view.
            actionButton.setOnClickListener(null);
        }
    }
}
