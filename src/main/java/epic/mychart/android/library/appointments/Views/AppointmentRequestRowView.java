/*
 * Fills five text lines from a request's view model in a fixed order: title, submitted date,
 * status, phone instructions and other actions. Tapping the row calls onRequestClicked on that
 * view model.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentRequestViewModel;

/**
 * A pending appointment request: its title, submission date, status and what to do next.
 * Tapping it opens the request.
 */
public class AppointmentRequestRowView extends TextLinesRowView {

    public AppointmentRequestRowView(Context context) {
        // One line per text set in setViewModel, at indexes 0 to 4.
        super(context, 5);
    }

    @Override
    public void setViewModel(AppointmentDetailsItem viewModel) {
        // Other items only lose the click listener; the lines keep the text they already show.
        if (!(viewModel instanceof AppointmentRequestViewModel)) {
            setOnClickListener(null);
            return;
        }
        final AppointmentRequestViewModel row = (AppointmentRequestViewModel) viewModel;
        Context context = getContext();
        show(lines[0], row.getRequestTitleText(context));
        show(lines[1], row.getSubmittedDateText(context));
        show(lines[2], row.getStatusText(context));
        show(lines[3], row.getPhoneInstructionsText(context));
        show(lines[4], row.getAdditionalActionsInstructionsText(context));
        // The listener captures this view model, so binding another row replaces it.
        setOnClickListener(v -> row.onRequestClicked());
    }
}
