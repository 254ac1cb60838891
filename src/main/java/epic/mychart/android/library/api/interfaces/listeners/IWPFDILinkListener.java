/*
 * Receives a URL string when one is obtained, or a WPAPIError otherwise.
 */
package epic.mychart.android.library.api.interfaces.listeners;

import epic.mychart.android.library.api.classes.WPAPIError;

public interface IWPFDILinkListener {
    void didGetUrlString(String url);

    void didFailToGetUrl(WPAPIError error);
}
