/*
 * Adds no members to IWPAlert; the type tells the kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsReadyAlert extends IWPAlert {
}
