package epic.mychart.android.library.healthsummary;

/**
 * The list entry after the screenings that stands for "no immunizations on record"; it is shown as
 * the no-immunizations notice.
 */
public class NoScreeningsPlaceholder extends AbstractSummaryItem {
}
