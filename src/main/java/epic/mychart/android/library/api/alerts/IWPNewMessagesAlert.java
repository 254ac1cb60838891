/*
 * Tags an IWPAlert as this kind, adding no members of its own.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewMessagesAlert extends IWPAlert {
}
