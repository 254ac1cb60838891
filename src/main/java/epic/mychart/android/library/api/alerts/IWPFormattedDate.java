package epic.mychart.android.library.api.alerts;

/**
 * The date of an alert, formatted for display.
 */
public interface IWPFormattedDate {
    /** The date as shown (only the time for an alert of today, outside a summary). */
    String getFormattedDate();

    /** The time of day as shown; null when the alert has no time. */
    String getFormattedTime();

    /** Whether the date is today. */
    boolean isToday();
}
