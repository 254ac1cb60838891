/*
 * Tags an IWPAlert as this kind; declares no members itself.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPTelemedicineAlert extends IWPAlert {
}
