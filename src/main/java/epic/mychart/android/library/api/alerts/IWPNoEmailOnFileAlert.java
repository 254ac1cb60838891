/*
 * A member-less subtype of IWPAlert naming one alert kind.
 */
package epic.mychart.android.library.api.alerts;

public interface IWPNoEmailOnFileAlert extends IWPAlert {
}
