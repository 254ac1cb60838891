/*
 * Exposes an observable cancellation prompt for a loaded appointment. Each load either sets the
 * prompt's resource text or clears it to null.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

public class CancelPromptViewModel implements WhileYouWaitBaseViewModel {

    /**
     * Location-based appointments never prompt; all others prompt only when a cancellation request
     * is allowed.
     */
    public static boolean shouldPromptCancel(AppointmentDataHolder appointment) {
        if (appointment.appointment.isLocationBased()) {
            return false;
        }
        return appointment.appointment.canRequestCancellation();
    }

    public final PEChangeObservable<TextSource> cancelPrompt = new PEChangeObservable<>(null);

    @Override
    public void onChanged(Object object) {}

    @Override
    public void onAppointmentLoaded(AppointmentDataHolder appointment) {
        // When no prompt applies, any earlier prompt value is cleared.
        if (!shouldPromptCancel(appointment)) {
            cancelPrompt.setValue(null);
            return;
        }

        cancelPrompt.setValue(TextSource.Resource(R.string.wp_appointment_cancellation_request_prompt));
    }
}
