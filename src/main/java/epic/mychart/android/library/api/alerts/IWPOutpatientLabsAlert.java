/*
 * Adds nothing to IWPAlert; the type itself marks the kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPOutpatientLabsAlert extends IWPAlert {
}
