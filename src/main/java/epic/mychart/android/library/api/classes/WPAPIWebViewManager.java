package epic.mychart.android.library.api.classes;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.IWPMyChartUrlResponse;
import epic.mychart.android.library.api.interfaces.listeners.IWPCreateMyChartUrlListener;

/**
 * Portal web pages the host opens in its own web views: the signed-in URL for a portal mode, and
 * the jump-token launch lock held while such a page is open.
 */
public final class WPAPIWebViewManager {
    private static volatile boolean jumpTokenLaunchLocked;

    private WPAPIWebViewManager() {
    }

    /**
     * Asks the portal for a signed-in URL of [mode] with [options] for the current person. Before a
     * full login the listener gets an error at once.
     */
    public static void createCustomMyChartUrlForMode(Context context, String mode, Map<String, String> options,
                                                     IWPCreateMyChartUrlListener listener) {
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED
                || WPAPIPersonManager.getCurrentPerson() == null) {
            listener.onUrlCreationFailed(new WPAPIError(401, context.getString(R.string.wp_generic_unknownerror)));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("Mode", mode);
            body.put("PatientAccountId", WPAPIPersonManager.getCurrentPerson().getAccountId());
            body.put("Options", options == null ? new JSONObject() : new JSONObject(options));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        PortalClient.post(context, "mychartweb/url", body, new PortalClient.Callback() {
            @Override
            public void onResponse(int httpCode, JSONObject answer) {
                String url = answer.optString("Url", "");
                if (httpCode != 200 || url.isEmpty()) {
                    listener.onUrlCreationFailed(new WPAPIError(httpCode,
                            answer.optString("Message", context.getString(R.string.wp_generic_servererror))));
                    return;
                }
                final boolean ssoPost = answer.optBoolean("IsSsoPost", false);
                final String postData = answer.optString("SsoPostData", null);
                listener.onUrlCreated(new IWPMyChartUrlResponse() {
                    @Override
                    public String getMyChartUrl() {
                        return url;
                    }

                    @Override
                    public boolean isSsoPost() {
                        return ssoPost;
                    }

                    @Override
                    public String getUriEncodedSsoPostData() {
                        return postData;
                    }
                });
            }

            @Override
            public void onFailure(IOException error) {
                listener.onUrlCreationFailed(new WPAPIError(-1, context.getString(R.string.wp_generic_networkerror)));
            }
        });
    }

    public static void startJumpTokenLaunchLock() {
        jumpTokenLaunchLocked = true;
    }

    public static void endJumpTokenLaunchLock() {
        jumpTokenLaunchLocked = false;
    }

    /**
     * While locked, a page opened with a jump token is in use, so the session must not be ended
     * for idleness.
     */
    public static boolean isJumpTokenLaunchLocked() {
        return jumpTokenLaunchLocked;
    }
}
