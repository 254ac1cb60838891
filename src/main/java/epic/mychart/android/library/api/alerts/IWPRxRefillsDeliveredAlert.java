/*
 * Declares no members; identifies an IWPAlert as this kind only.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsDeliveredAlert extends IWPAlert {
}
