package epic.mychart.android.library.api.alerts;

import android.content.Context;

import epic.mychart.android.library.api.interfaces.IWPPatient;

/**
 * An alert shown for a patient: its subtype (IWPNewMessagesAlert, ...) says what it is about.
 */
public interface IWPAlert {
    IWPPatient getPatient();

    String getDisplayString(Context context);
}
