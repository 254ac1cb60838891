package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * A row of the "get ready" part of the appointment details.
 */
public class ItemDetailViewModel {

    /** Told about loading and about changes to the row's appointment. */
    public interface ItemListener {
        void onLoadStarted();

        void onDataChanged();

        void onAppointmentChanged(Appointment appointment);

        void onStatusChanged(Appointment appointment);

        void onDetailsRequested(Appointment appointment);
    }
}
