/*
 * Fills five text lines from an appointment row's view model: visit type, time, provider,
 * department and check-in text. Tapping the row calls viewDetails.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentRowViewModel;

/**
 * One appointment of the list: visit type, date and time, provider and place. Tapping it opens
 * the appointment.
 */
public class AppointmentRowView extends TextLinesRowView {

    public AppointmentRowView(Context context) {
        super(context, 5);
    }

    @Override
    public void setViewModel(AppointmentDetailsItem viewModel) {
        // Other items only lose the click listener; the lines keep their earlier text.
        if (!(viewModel instanceof AppointmentRowViewModel)) {
            setOnClickListener(null);
            return;
        }
        final AppointmentRowViewModel row = (AppointmentRowViewModel) viewModel;
        Context context = getContext();
        show(lines[0], row.getVisitTypeText(context));
        show(lines[1], row.getTimeText(context));
        // When the row hides provider info, the provider line is given null.
        show(lines[2], row.isShowProviderInfo() ? row.getProviderNameText(context) : null);
        show(lines[3], row.getDepartmentText(context));
        show(lines[4], row.getCheckInText(context));
        setOnClickListener(v -> row.viewDetails());
    }
}
