package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;

/**
 * A loaded appointment with what the patient may do with it: cancel it (the primary data) and
 * reschedule it (the secondary data).
 */
public final class AppointmentLoadResult {
    public final Appointment appointment;
    private final boolean canCancel;
    private final boolean canReschedule;

    public AppointmentLoadResult(Appointment appointment, boolean canCancel, boolean canReschedule) {
        this.appointment = appointment;
        this.canCancel = canCancel;
        this.canReschedule = canReschedule;
    }

    public static AppointmentLoadResult fromAppointment(Appointment appointment) {
        return new AppointmentLoadResult(appointment, AppointmentService.canCancel(appointment),
                AppointmentService.canReschedule(appointment));
    }

    /** Whether the appointment can be canceled. */
    public boolean getPrimaryData() {
        return canCancel;
    }

    /** Whether the appointment can be rescheduled. */
    public boolean getSecondaryData() {
        return canReschedule;
    }
}
