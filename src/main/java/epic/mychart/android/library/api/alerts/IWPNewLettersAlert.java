/*
 * Empty subtype of IWPAlert that marks which kind it is.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNewLettersAlert extends IWPAlert {
}
