package epic.mychart.android.library.appointments.Views;

import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;

/**
 * A view that can be populated using a AppointmentDetailItem
 *
 */
public interface FutureDetailItemBindable {
    /**
     * Implementers fill their content from a single appointment details item.
     */
    void setViewModel(final AppointmentDetailsItem viewModel);
}
