/*
 * Empty subtype of IWPAlert, used only to mark the kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPJoinResearchStudiesAlert extends IWPAlert {
}
