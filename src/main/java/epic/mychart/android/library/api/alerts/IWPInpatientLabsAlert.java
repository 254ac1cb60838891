/*
 * Adds nothing to IWPAlert; its type alone tells the kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPInpatientLabsAlert extends IWPAlert {
}
