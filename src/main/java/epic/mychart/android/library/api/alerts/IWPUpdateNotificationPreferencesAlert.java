/*
 * Adds nothing to IWPAlert; only the type marks its kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPUpdateNotificationPreferencesAlert extends IWPAlert {
}
