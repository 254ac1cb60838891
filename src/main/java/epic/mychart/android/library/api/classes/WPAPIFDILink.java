/*
 * Posts the link id and the patient's account id to the portal's fdi/url endpoint, then hands the
 * listener either the returned URL or a WPAPIError built from the answer or from a network
 * failure.
 */
package epic.mychart.android.library.api.classes;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.api.interfaces.listeners.IWPFDILinkListener;

/**
 * Links to a patient's record in an outside system (FDI): the portal turns the link id into a
 * signed URL.
 */
public final class WPAPIFDILink {
    private WPAPIFDILink() {
    }

    public static void getUrlString(Context context, IWPPatient patient, String fdiId, IWPFDILinkListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("FdiId", fdiId);
            // A null patient throws here, before any request is sent.
            body.put("PatientAccountId", patient.getAccountId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PortalClient.post(context, "fdi/url", body, new PortalClient.Callback() {
            @Override
            public void onResponse(int httpCode, JSONObject answer) {
                String url = answer.optString("Url", "");
                // Success needs both a 200 status and a non-empty Url; a 200 answer without a Url
                // is still reported as a failure.
                if (httpCode == 200 && !url.isEmpty()) {
                    listener.didGetUrlString(url);
                } else {
                    // The error carries the HTTP status, plus the server's Message when there is
                    // one or the generic server-error text when there is not.
                    listener.didFailToGetUrl(new WPAPIError(httpCode,
                            answer.optString("Message", context.getString(R.string.wp_generic_servererror))));
                }
            }

            @Override
            public void onFailure(IOException error) {
                // The code -1 separates a network failure from any HTTP status.
                listener.didFailToGetUrl(new WPAPIError(-1, context.getString(R.string.wp_generic_networkerror)));
            }
        });
    }
}
