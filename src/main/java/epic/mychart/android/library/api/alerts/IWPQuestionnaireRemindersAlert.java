/*
 * Empty marker subtype of IWPAlert; only the type is informative.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPQuestionnaireRemindersAlert extends IWPAlert {
}
