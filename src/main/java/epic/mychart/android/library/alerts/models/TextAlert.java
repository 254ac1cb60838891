package epic.mychart.android.library.alerts.models;

import android.content.Context;

import epic.mychart.android.library.alerts.AlertType;

/**
 * An alert the app makes itself that only shows a text (e.g. an expiring proxy access).
 */
public class TextAlert extends AlertItem {

    private final String text;

    public TextAlert(int patientIndex, String text) {
        super(AlertType.NONE, patientIndex, 1);
        this.text = text;
    }

    @Override
    public String getDisplayString(Context context) {
        return text;
    }
}
