/*
 * A marker over IWPAlert with no methods, naming the kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsDueAlert extends IWPAlert {
}
