package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * A row of the appointment details, built for one appointment. Rows hold on to their appointment
 * until released.
 */
public class FutureDetailItemViewModel implements AppointmentDetailsItem {
    protected Appointment appointment;

    public FutureDetailItemViewModel() {
    }

    public FutureDetailItemViewModel(Appointment appointment) {
        this.appointment = appointment;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    /** Lets go of the appointment once the row is no longer shown. */
    public void release() {
        appointment = null;
    }
}
