/*
 * Builds the copay popup state each time an appointment is set. The title and message come from
 * fixed resources. One CopayDetailViewModel is added for each appointment that has a copay, and
 * the state is published through viewState with loading turned off. Each row holds this view model
 * and calls onRowSelected, which fires selectedEvent with that row's appointment.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.DisplayText;

import java.util.ArrayList;
import java.util.List;

/**
 * The copay popup of a visit made of several appointments: one row per appointment with a copay;
 * choosing a row fires selectedEvent with that appointment.
 */
public class CopayDialogViewModel extends AppointmentOfferViewModel {

    public final PEEventInfoObservable<Appointment> selectedEvent = new PEEventInfoObservable<>();

    @Override
    public void onAppointmentSet(Appointment appointment) {
        AppointmentOfferState state = new AppointmentOfferState();
        state.setPrimaryText(new DisplayText.Resolved(context -> context.getString(R.string.wp_appointments_copay_dialog_title)));
        state.setSecondaryText(new DisplayText.Resolved(context -> context.getString(R.string.wp_appointments_copay_dialog_message)));

        List<Object> items = new ArrayList<>();
        if (appointment != null) {
            List<Appointment> appointments = appointment.hasComponentAppointments()
                    ? appointment.getComponentAppointments() : java.util.Collections.singletonList(appointment);
            for (Appointment item : appointments) {
                // Rows are kept for any copay, payable or not; each row's canPay() decides whether
                // selecting it does anything.
                if (item.getCopay() != null) {
                    items.add(new CopayDetailViewModel(item, this));
                }
            }
        }
        state.setItems(items);
        state.setLoading(false);
        viewState.setValue(state);
    }

    void onRowSelected(Appointment appointment) {
        selectedEvent.fire(appointment);
    }
}
