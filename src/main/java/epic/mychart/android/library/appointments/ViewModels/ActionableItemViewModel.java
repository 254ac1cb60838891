package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * A list row that offers one action, such as loading more past appointments.
 */
public class ActionableItemViewModel implements AppointmentDetailsItem {
    public final TextSource text;
    private final Runnable action;

    public ActionableItemViewModel(TextSource text, Runnable action) {
        this.text = text;
        this.action = action;
    }

    public void performAction() {
        if (action != null) {
            action.run();
        }
    }
}
