/*
 * Receives the outcome of asking the portal for a signed-in URL: the URL response on success, or a
 * WPAPIError.
 */
package epic.mychart.android.library.api.interfaces.listeners;

import epic.mychart.android.library.api.classes.WPAPIError;
import epic.mychart.android.library.api.interfaces.IWPMyChartUrlResponse;

public interface IWPCreateMyChartUrlListener {
    void onUrlCreated(IWPMyChartUrlResponse response);

    void onUrlCreationFailed(WPAPIError error);
}
