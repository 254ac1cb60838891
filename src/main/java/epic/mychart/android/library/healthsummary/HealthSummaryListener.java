/*
 * Single-method callback interface whose implementers react to an onRefresh notification.
 */
package epic.mychart.android.library.healthsummary;

public interface HealthSummaryListener {
    void onRefresh();
}
