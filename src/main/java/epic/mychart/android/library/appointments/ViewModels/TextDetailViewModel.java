package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * A text row of the appointment details (for example instructions the patient can open).
 */
public class TextDetailViewModel {

    /** Told which text the patient opened. */
    public interface TextListener {
        void onTextSelected(TextSource textSource);
    }
}
