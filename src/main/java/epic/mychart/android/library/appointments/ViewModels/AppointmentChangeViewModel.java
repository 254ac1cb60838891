/*
 * Builds the title and message for the alert shown after three kinds of appointment change: a wait
 * list offer accepted, removal from a wait list, and a cancellation. Each factory takes both texts
 * from string resources through LocalizedText.fromResource and returns a new ChangeAlert on each
 * call.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.LocalizedText;
import epic.mychart.android.library.customobjects.TextProvider;

/**
 * The messages shown after the patient changed an appointment from its details screen.
 */
public final class AppointmentChangeViewModel {

    /** The alert telling the patient what changed. */
    public static final class ChangeAlert {
        public final TextProvider title;
        public final TextProvider message;

        public ChangeAlert(TextProvider title, TextProvider message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Private, so the class is used only through its static factories.
     */
    private AppointmentChangeViewModel() {
    }

    public static ChangeAlert waitListOfferAccepted() {
        return new ChangeAlert(LocalizedText.fromResource(R.string.wp_appointments_wait_list_accepted_title),
                LocalizedText.fromResource(R.string.wp_appointments_wait_list_accepted_message));
    }

    public static ChangeAlert removedFromWaitList() {
        return new ChangeAlert(LocalizedText.fromResource(R.string.wp_appointments_wait_list_removed_title),
                LocalizedText.fromResource(R.string.wp_appointments_wait_list_removed_message));
    }

    public static ChangeAlert appointmentCanceled() {
        return new ChangeAlert(LocalizedText.fromResource(R.string.wp_appointments_canceled_title),
                LocalizedText.fromResource(R.string.wp_appointments_canceled_message));
    }
}
