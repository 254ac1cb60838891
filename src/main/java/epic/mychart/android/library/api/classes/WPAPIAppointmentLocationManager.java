/*
 * Decides whether arrival monitoring may run for the current person by checking, in order, the
 * login, the portal's security grant, the user's stored switch and fine-location permission, and
 * returns the first check that fails. Separately, it posts the current person's account id to the
 * portal and turns the JSON answer into an IWPAppointment for the listener. Every outcome of that
 * request reaches the listener as either an appointment or null: no current person, a non-200
 * status, a missing Appointment object or a network error.
 */
package epic.mychart.android.library.api.classes;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.Manifest;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.IWPAppointment;
import epic.mychart.android.library.api.interfaces.IWPPerson;
import epic.mychart.android.library.api.interfaces.listeners.IWPMonitoredAppointmentUpdateListener;
import epic.mychart.android.library.springboard.BaseFeatureType;

/**
 * Appointment arrival: whether the app may watch for the patient arriving at an appointment, and
 * the appointment currently watched.
 */
public final class WPAPIAppointmentLocationManager {
    /** The user's own switch for appointment arrival (account settings). */
    public static final String PREFERENCE_ARRIVAL_ENABLED = "AppointmentArrivalEnabled";
    /**
     * The feature key passed to BaseFeatureType's security check.
     */
    private static final String FEATURE = "appointmentarrival";

    private WPAPIAppointmentLocationManager() {
    }

    /**
     * NOT_AUTHENTICATED before login, MISSING_SECURITY when the portal did not grant arrival,
     * FEATURE_SETTING_DISABLED when the user switched it off, MISSING_APP_PERMISSION without
     * location permission, else ACCESS_ALLOWED.
     */
    public static WPAPIAccessResult accessResultForAppointmentMonitoring(Context context) {
        IWPPerson person = WPAPIPersonManager.getCurrentPerson();
        // A missing current person is reported as NOT_AUTHENTICATED here as well.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED || person == null) {
            return WPAPIAccessResult.NOT_AUTHENTICATED;
        }
        // Security is checked before the user's switch, so a person without the grant gets
        // MISSING_SECURITY even when the switch is off.
        if (!BaseFeatureType.isSecurityEnabledFor(person, FEATURE)) {
            return WPAPIAccessResult.MISSING_SECURITY;
        }
        // The default is true, so a user who never changed the setting counts as enabled.
        boolean enabled = context.getSharedPreferences(PortalClient.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(PREFERENCE_ARRIVAL_ENABLED, true);
        if (!enabled) {
            return WPAPIAccessResult.FEATURE_SETTING_DISABLED;
        }
        // Only fine location is checked; a device that granted only coarse location gets
        // MISSING_APP_PERMISSION.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return WPAPIAccessResult.MISSING_APP_PERMISSION;
        }
        return WPAPIAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Asks the portal for the current person's monitored appointment; the listener gets it, or
     * null when there is none or the request failed.
     */
    public static void requestUpdateForMonitoredAppointment(Activity activity, IWPMonitoredAppointmentUpdateListener listener) {
        IWPPerson person = WPAPIPersonManager.getCurrentPerson();
        if (person == null) {
            // With no person, the listener is called right away and no request is sent.
            listener.onMonitoredAppointmentUpdated(null);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // put with a non-null key and a string value is not expected to throw, so a
            // JSONException is rethrown unchecked and not passed to the listener.
            body.put("PatientAccountId", person.getAccountId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PortalClient.post(activity, "arrival/monitoredappointment", body, new PortalClient.Callback() {
            @Override
            public void onResponse(int httpCode, JSONObject answer) {
                JSONObject appt = answer.optJSONObject("Appointment");
                // Both conditions are needed: a 200 status without an Appointment object, or an
                // object with another status, gives null.
                listener.onMonitoredAppointmentUpdated(httpCode == 200 && appt != null ? toAppointment(appt) : null);
            }

            @Override
            public void onFailure(IOException error) {
                listener.onMonitoredAppointmentUpdated(null);
            }
        });
    }

    private static IWPAppointment toAppointment(JSONObject json) {
        // A missing Csn or DepartmentName becomes an empty string.
        final String csn = json.optString("Csn");
        final String department = json.optString("DepartmentName");
        Date parsed = null;
        try {
            // The pattern has no zone, so the time is read in the device's default time zone;
            // parse(String) ignores trailing text such as fractional seconds.
            parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(json.optString("Date"));
        } catch (ParseException ignored) {
            // A missing or malformed date leaves it null.
        }
        // Copied into a final local so the anonymous appointment below can capture it.
        final Date date = parsed;
        // The appointment holds only the extracted values and does not refer back to the JSON
        // object.
        return new IWPAppointment() {
            @Override
            public String getCsn() {
                return csn;
            }

            @Override
            public Date getDate() {
                return date;
            }

            @Override
            public String getDepartmentName() {
                return department;
            }
        };
    }
}
