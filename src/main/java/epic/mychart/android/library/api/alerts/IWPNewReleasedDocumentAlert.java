/*
 * Marker interface over IWPAlert; it declares no methods at all.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewReleasedDocumentAlert extends IWPAlert {
}
