/*
 * Empty IWPAlert subtype whose only role is marking its kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsReadyForPickupAlert extends IWPAlert {
}
