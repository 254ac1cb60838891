package epic.mychart.android.library.healthsummary;

/**
 * A health summary item that can have changed since the patient last reviewed it.
 */
public interface IHealthSummaryPatientUpdate {
    UpdateStatus getUpdateStatus();
}
