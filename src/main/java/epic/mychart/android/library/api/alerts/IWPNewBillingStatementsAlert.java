/*
 * A marker over IWPAlert: no methods, just the alert kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewBillingStatementsAlert extends IWPAlert {
}
