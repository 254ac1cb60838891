/*
 * Declares no members; marks an IWPAlert as this one kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewBillingLettersAlert extends IWPAlert {
}
