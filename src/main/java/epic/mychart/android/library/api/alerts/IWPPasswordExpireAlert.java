/*
 * Tags an IWPAlert with this kind; no extra methods declared.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPPasswordExpireAlert extends IWPAlert {
}
