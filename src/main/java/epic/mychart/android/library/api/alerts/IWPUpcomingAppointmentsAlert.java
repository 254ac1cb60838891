/*
 * Marker subtype of IWPAlert; no methods beyond the parent's.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPUpcomingAppointmentsAlert extends IWPAlert {
}
