/*
 * Adds no members to IWPAlert; only tags an alert's kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPBillingAutopayErrorsAlert extends IWPAlert {
}
