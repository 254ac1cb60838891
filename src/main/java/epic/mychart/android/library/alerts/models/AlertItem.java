package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.general.SessionContext;

/**
 * An alert as the springboard lists it: its kind, the patient it belongs to (by index in the
 * session), how many items it counts, its text and the screen it opens.
 */
public abstract class AlertItem implements IWPAlert {

    private final AlertType alertType;
    private int patientIndex;
    private final int count;

    protected AlertItem(AlertType alertType, int patientIndex, int count) {
        this.alertType = alertType == null ? AlertType.NONE : alertType;
        this.patientIndex = patientIndex;
        this.count = count;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    /** Same as {@link #getAlertType()}. */
    public AlertType getType() {
        return alertType;
    }

    public int getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }

    public int getCount() {
        return count;
    }

    /** The server's id of the alert; null for alerts the app makes itself. */
    @Nullable
    public String getId() {
        return null;
    }

    /** Hidden alerts are counted on the activity tiles but not listed. */
    public boolean isHidden() {
        return false;
    }

    /** Dismissed alerts are not shown again. */
    public boolean isDismissed() {
        return false;
    }

    /** The icon shown with the alert; 0 for none. */
    public int getIconResource() {
        return 0;
    }

    /** The screen the alert opens when tapped; null when it opens none. */
    @Nullable
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    @Nullable
    @Override
    public IWPPatient getPatient() {
        SessionContext session = SessionContext.getCurrentUser();
        if (session == null || patientIndex < 0) {
            return null;
        }
        MyChartPatient patient = session.getPatientAt(patientIndex);
        return patient instanceof IWPPatient ? (IWPPatient) patient : null;
    }

    @Override
    public abstract String getDisplayString(Context context);
}
