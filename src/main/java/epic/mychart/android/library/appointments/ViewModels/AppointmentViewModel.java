/*
 * Abstract base that keeps one appointment in a public field, set by its constructor.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

public abstract class AppointmentViewModel {

    public Appointment appointment;

    public AppointmentViewModel(Appointment appointment) {
        this.appointment = appointment;
    }
}
