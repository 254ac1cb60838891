/*
 * Adds no members to IWPAlert; only its type carries meaning.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewInsuranceInvoicesAlert extends IWPAlert {
}
