package epic.mychart.android.library.appointments.ViewModels;

/**
 * A section of the "get ready" part of the appointment details; it follows the appointment's
 * flags as they change.
 */
public interface WaitListSectionViewModel {

    /** The appointment (with what the patient may do with it) changed. */
    void onAppointmentChanged(AppointmentFlagsViewModel appointment);

    /** Something else the section depends on changed. */
    void onChanged(Object object);

    /** The object that handles the section's actions. */
    default void setListener(Object listener) {
    }

    /** Shows the appointment. */
    default void update(AppointmentFlagsViewModel appointment) {
        onAppointmentChanged(appointment);
    }
}
