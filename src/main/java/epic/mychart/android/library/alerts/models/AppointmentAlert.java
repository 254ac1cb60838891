package epic.mychart.android.library.alerts.models;

import android.content.Context;

import epic.mychart.android.library.alerts.AlertInfo;

/**
 * An alert about one appointment (upcoming visit, video visit); its key is the appointment id.
 */
public class AppointmentAlert extends ServerAlert {

    public AppointmentAlert(Context context, DummyAlert source) {
        super(context, source);
    }

    public String getAppointmentId() {
        return getAlertInfo().getValue(AlertInfo.AlertInfoKey.KEY);
    }
}
