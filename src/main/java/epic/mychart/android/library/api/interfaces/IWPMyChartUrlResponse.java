/*
 * A signed-in portal URL, and whether to open it with SSO post data.
 */
package epic.mychart.android.library.api.interfaces;

public interface IWPMyChartUrlResponse {
    String getMyChartUrl();

    boolean isSsoPost();

    String getUriEncodedSsoPostData();
}
