package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * The appointment a details screen loaded, handed to its sections once loading finishes.
 */
public final class AppointmentDataHolder {
    public final Appointment appointment;

    public AppointmentDataHolder(Appointment appointment) {
        this.appointment = appointment;
    }
}
