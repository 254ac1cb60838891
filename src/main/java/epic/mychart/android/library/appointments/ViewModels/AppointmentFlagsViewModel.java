/*
 * Appointment view model carrying reschedule and cancel permissions that the caller decides and
 * passes in. Nothing here derives them from the appointment.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

public class AppointmentFlagsViewModel extends AppointmentViewModel {
    public boolean canReschedule;
    public boolean canCancel;

    public AppointmentFlagsViewModel(final Appointment appt,
                                     final boolean canReschedule,
                                     final boolean canCancel) {
        super(appt);
        this.canReschedule = canReschedule;
        this.canCancel = canCancel;
    }

    public boolean getCanReschedule() {
        return canReschedule;
    }

    public boolean getCanCancel() {
        return canCancel;
    }
}
