/*
 * Declares an empty abstract class with no members, so it cannot be instantiated directly.
 */
package epic.mychart.android.library.alerts;

public abstract class AlertsMarker {
}
