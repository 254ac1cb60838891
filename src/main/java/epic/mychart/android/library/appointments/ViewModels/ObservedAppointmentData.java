package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * The appointment a while-you-wait item is bound to, with the item's position in its section.
 */
public final class ObservedAppointmentData {
    public final Appointment appointment;
    public final int position;

    public ObservedAppointmentData(Appointment appointment, int position) {
        this.appointment = appointment;
        this.position = position;
    }
}
