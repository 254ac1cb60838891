/*
 * A member-less IWPAlert subtype naming a single alert kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPVisitSummaryAlert extends IWPAlert {
}
