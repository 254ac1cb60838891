package epic.mychart.android.library.appointments.ViewModels;

/**
 * A section of the appointment details screen. The screen tells every section when the
 * appointment loads or changes; each section reacts to what concerns it.
 */
public interface WhileYouWaitBaseViewModel {

    /** The appointment was loaded again or changed. */
    default void onModelChanged(AppointmentChangeEvent event) {
    }

    /** The object that handles the section's actions (it implements the section's listener). */
    default void attachListener(Object listener) {
    }

    /** Something the section depends on changed. */
    default void onChanged(Object object) {
    }

    /** The appointment finished loading. */
    default void onAppointmentLoaded(AppointmentDataHolder appointment) {
    }

    /** The appointment finished loading, with what the patient may do with it. */
    default void onAppointmentLoaded(AppointmentLoadResult result) {
    }
}
