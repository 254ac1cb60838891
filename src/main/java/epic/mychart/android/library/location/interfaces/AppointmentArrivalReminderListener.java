package epic.mychart.android.library.location.interfaces;

/**
 * Told how the patient answered the offer to be checked in on arrival.
 */
public interface AppointmentArrivalReminderListener {
    void respondToReminder(boolean optIn);
}
