package epic.mychart.android.library.alerts.models;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;

/**
 * The entry shown when a patient has no alerts; it counts nothing.
 */
public class EmptyAlert extends AlertItem {

    public EmptyAlert(int patientIndex) {
        super(AlertType.NONE, patientIndex, 0);
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(R.string.wp_alert_empty);
    }
}
