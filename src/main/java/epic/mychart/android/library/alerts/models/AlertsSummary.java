package epic.mychart.android.library.alerts.models;

import android.content.Context;

import epic.mychart.android.library.alerts.AlertType;

/**
 * A summary entry over several alerts or patients (e.g. the patients whose alerts could not be
 * loaded), with the read state the list shows it in.
 */
public class AlertsSummary extends AlertItem {

    private final String text;
    private final int readState;

    public AlertsSummary(String text, int count, int readState) {
        super(AlertType.NONE, -1, count);
        this.text = text;
        this.readState = readState;
    }

    public int getReadState() {
        return readState;
    }

    @Override
    public String getDisplayString(Context context) {
        return text;
    }
}
