/*
 * Builds the e-check-in popup state each time an appointment is set. The title and message come
 * from fixed resources. One EcheckinDetailViewModel is added for each appointment that
 * AppointmentDisplayManager reports as active for e-check-in, and the state is published through
 * viewState with loading off. Rows call back onPrimary and onSecondary, which fire primaryEvent
 * and secondaryEvent with the row's appointment.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.DisplayText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The e-check-in popup of a visit made of several appointments: one row per appointment that
 * takes part in e-check-in. primaryEvent starts e-check-in for a row; secondaryEvent opens its
 * additional steps.
 */
public class EcheckinDialogViewModel extends AppointmentOfferViewModel {

    public final PEEventInfoObservable<Appointment> primaryEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> secondaryEvent = new PEEventInfoObservable<>();

    @Override
    public void onAppointmentSet(Appointment appointment) {
        AppointmentOfferState state = new AppointmentOfferState();
        state.setPrimaryText(new DisplayText.Resolved(context -> context.getString(R.string.wp_appointments_echeckin_dialog_title)));
        state.setSecondaryText(new DisplayText.Resolved(context -> context.getString(R.string.wp_appointments_echeckin_dialog_message)));

        List<Object> items = new ArrayList<>();
        if (appointment != null) {
            List<Appointment> appointments = appointment.hasComponentAppointments()
                    ? appointment.getComponentAppointments() : Collections.singletonList(appointment);
            for (Appointment item : appointments) {
                // Inactive appointments are left out entirely rather than shown without actions,
                // so a visit whose parts are all inactive gives an empty item list.
                if (AppointmentDisplayManager.isActiveForECheckIn(item)) {
                    items.add(new EcheckinDetailViewModel(item, this));
                }
            }
        }
        state.setItems(items);
        // The items and the cleared loading flag go out together in one viewState update.
        state.setLoading(false);
        viewState.setValue(state);
    }

    void onPrimary(Appointment appointment) {
        primaryEvent.fire(appointment);
    }

    void onSecondary(Appointment appointment) {
        secondaryEvent.fire(appointment);
    }
}
