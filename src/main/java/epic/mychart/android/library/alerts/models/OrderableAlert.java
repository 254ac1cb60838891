package epic.mychart.android.library.alerts.models;

import android.content.Context;

import epic.mychart.android.library.alerts.AlertInfo;

/**
 * An alert about something to do for an appointment (e.g. a questionnaire to fill in); its key is
 * that appointment's id.
 */
public class OrderableAlert extends ServerAlert {

    public OrderableAlert(Context context, DummyAlert source) {
        super(context, source);
    }

    public String getAppointmentId() {
        return getAlertInfo().getValue(AlertInfo.AlertInfoKey.KEY);
    }
}
