/*
 * Fetches alerts from the portal one patient at a time: getAlertsForPatients copies the list, and
 * loadNext takes its head, posts "alerts" for that patient, turns each item into an alert with
 * AlertType.createAlert, stores the result on a SessionPerson and then recurses from the response
 * callback until the list is empty. Patients without access are skipped without a report, and the
 * first server or network failure ends the chain, so alerts gathered earlier are never delivered.
 * getActivityIntent maps an alert's deep link to a screen, and accessResultForAlerts is the gate
 * loadNext uses.
 */
package epic.mychart.android.library.api.alerts;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.classes.PortalClient;
import epic.mychart.android.library.api.classes.SessionPerson;
import epic.mychart.android.library.api.classes.WPAPIActivity;
import epic.mychart.android.library.api.classes.WPAPIError;
import epic.mychart.android.library.api.classes.WPAPIHomepage;
import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.interfaces.IWPPatient;

/**
 * The alerts (new messages, upcoming appointments, bills due, ...) the portal has for patients.
 */
public final class WPAPIAlerts {
    private WPAPIAlerts() {
    }

    public interface IWPAlertsCallback {
        void onAlertsReceived(List<IWPAlert> alerts);

        void onAlertsFailed(IWPPatient patient, WPAPIError error);
    }

    /**
     * Loads the patient's alerts from the portal; they are also kept on the patient (getAlerts).
     */
    public static void getAlertsForPatient(Context context, IWPPatient patient, IWPAlertsCallback callback) {
        List<IWPPatient> patients = new ArrayList<>();
        patients.add(patient);
        getAlertsForPatients(context, patients, callback);
    }

    /**
     * Loads the alerts of every patient, in the order given, and calls back once with all of them.
     * The first failure is reported instead, for the patient it happened for.
     */
    public static void getAlertsForPatients(Context context, List<? extends IWPPatient> patients, IWPAlertsCallback callback) {
        // Copied because loadNext removes entries; the caller's list stays untouched.
        final List<IWPPatient> remaining = new ArrayList<>(patients);
        final List<IWPAlert> collected = new ArrayList<>();
        // The application context is used because it is held across asynchronous requests, and an
        // empty list calls onAlertsReceived at once with an empty list.
        loadNext(context.getApplicationContext(), remaining, collected, callback);
    }

    private static void loadNext(Context context, List<IWPPatient> remaining, List<IWPAlert> collected, IWPAlertsCallback callback) {
        if (remaining.isEmpty()) {
            callback.onAlertsReceived(collected);
            return;
        }
        // Taking the head keeps results in the caller's order.
        final IWPPatient patient = remaining.remove(0);
        // Skipped patients recurse synchronously, so a long run of them grows the stack.
        if (accessResultForAlerts(patient) != WPAPIAccessResult.ACCESS_ALLOWED) {
            loadNext(context, remaining, collected, callback);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("PatientAccountId", patient.getAccountId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PortalClient.post(context, "alerts", body, new PortalClient.Callback() {
            @Override
            public void onResponse(int httpCode, JSONObject answer) {
                JSONArray items = answer.optJSONArray("Alerts");
                // A non-JSON answer arrives as an empty object, so it fails here with "Message"
                // absent and the generic text used.
                if (httpCode != 200 || items == null) {
                    callback.onAlertsFailed(patient, new WPAPIError(httpCode,
                            answer.optString("Message", context.getString(R.string.wp_generic_servererror))));
                    return;
                }
                List<IWPAlert> alerts = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Null entries, and items createAlert returns null for, are dropped.
                    IWPAlert alert = item == null ? null : AlertType.createAlert(patient, item);
                    if (alert != null) {
                        alerts.add(alert);
                    }
                }
                // Only a SessionPerson keeps its alerts; other patients just contribute to
                // collected.
                if (patient instanceof SessionPerson) {
                    ((SessionPerson) patient).setAlerts(alerts);
                }
                collected.addAll(alerts);
                // Called from the main-thread callback, so each request starts only after the
                // previous one answers.
                loadNext(context, remaining, collected, callback);
            }

            @Override
            public void onFailure(IOException error) {
                // -1 marks a network failure rather than an HTTP status; the chain stops here.
                callback.onAlertsFailed(patient, new WPAPIError(-1, context.getString(R.string.wp_generic_networkerror)));
            }
        });
    }

    /**
     * The screen the alert is about, for its patient; null when it has none or the patient may not
     * open it.
     */
    public static Intent getActivityIntent(Context context, IWPAlert alert) {
        // Only AlertType.Alert carries a deep link; any other alert yields null.
        String link = alert instanceof AlertType.Alert ? ((AlertType.Alert) alert).getDeepLinkUrl() : null;
        if (link == null || alert.getPatient() == null
                || WPAPIActivity.accessResultForActivity(link, alert.getPatient()) != WPAPIAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return WPAPIActivity.makeIntentForActivity(link, context);
    }

    /**
     * Whether alerts can be loaded for the patient: after a full login, for a patient granted the
     * ALERTS security point.
     */
    public static WPAPIAccessResult accessResultForAlerts(IWPPatient patient) {
        WPAPIAccessResult home = WPAPIHomepage.accessResultForHomepage();
        if (home != WPAPIAccessResult.ACCESS_ALLOWED || patient == null) {
            // A non-allowed homepage result passes through unchanged; an allowed homepage with a
            // null patient gives UNKNOWN_ERROR.
            return home == WPAPIAccessResult.ACCESS_ALLOWED ? WPAPIAccessResult.UNKNOWN_ERROR : home;
        }
        // A patient that is not a SessionPerson has no security points, so it gets
        // MISSING_SECURITY.
        boolean granted = patient instanceof SessionPerson && ((SessionPerson) patient).hasSecurityPoint("ALERTS");
        return granted ? WPAPIAccessResult.ACCESS_ALLOWED : WPAPIAccessResult.MISSING_SECURITY;
    }
}
