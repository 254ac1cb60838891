package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * Tells the detail sections that the appointment they show was loaded again or changed.
 */
public final class AppointmentChangeEvent {
    public final Appointment appointment;

    public AppointmentChangeEvent(Appointment appointment) {
        this.appointment = appointment;
    }
}
