package epic.mychart.android.library.alerts.models;

import android.content.Context;

import epic.mychart.android.library.alerts.AlertInfo;

/**
 * An alert about a recent visit whose summary can be read; it is keyed by the visit (its DAT).
 */
public class RecentEncounterAlert extends ServerAlert {

    public RecentEncounterAlert(Context context, DummyAlert source) {
        super(context, source);
    }

    /** The visit's key, by which a read visit summary is remembered. */
    public String getVisitDAT() {
        return getAlertInfo().getValue(AlertInfo.AlertInfoKey.KEY);
    }
}
