package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * The scheduling part of the appointment details (schedule a follow-up, reschedule).
 */
public class ScheduleDetailViewModel {

    /** Told when the patient wants to schedule or reschedule. */
    public interface ScheduleListener {
        void onScheduleRequested(Appointment appointment);

        void onRescheduleRequested(Appointment appointment);
    }
}
