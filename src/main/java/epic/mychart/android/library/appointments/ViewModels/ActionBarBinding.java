package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServiceError;

/**
 * The action buttons of the appointment details.
 */
public class ActionBarBinding {

    /** Told about the chosen action (with the error of a failed one) and about message requests. */
    public interface ActionListener {
        void onActionSelected(ServiceError serviceError, Appointment appointment);

        void onMessageRequested(Appointment appointment);
    }
}
