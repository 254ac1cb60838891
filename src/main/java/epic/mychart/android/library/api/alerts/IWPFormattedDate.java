package epic.mychart.android.library.api.alerts;

/**
 * The date of an alert, formatted for display.
 */
public interface IWPFormattedDate {
}
