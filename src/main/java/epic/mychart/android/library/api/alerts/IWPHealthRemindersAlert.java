/*
 * A marker subtype of IWPAlert with no methods of its own.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPHealthRemindersAlert extends IWPAlert {
}
