/*
 * Decides whether appointment arrival may run, records the patient's opt-in, starts watching
 * appointments through AppointmentArrivalMonitoringManager and reports arrivals to the server.
 * State lives in static fields shared by every caller. checkInInProgress and canShowSetup gate
 * both arrival handling and the set-up screen, and the check-in listener holds the step that
 * resumes watching. On an arrival with a signed-in patient, the appointment is reported and then
 * check-in opens. Without one, a notification is posted, and its confirmation later reaches
 * onAppointmentArrived. Every call here that starts watching first checks getAccessResult.
 */
package epic.mychart.android.library.location;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.AccessResult;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.interfaces.ArrivalLocationListener;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.pushnotifications.NotificationActivity;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;

/**
 * Appointment arrival: whether it is available, the patient's opt-in, watching appointments and
 * telling the server when the patient arrived.
 */
public final class AppointmentLocationManager {

    /** Told when the patient leaves the check-in steps shown on arrival. */
    public interface CheckInWorkflowListener {
        /**
         * Called when the patient leaves check-in; the listener set by startCheckIn clears itself
         * and resumes watching.
         */
        void didCancelCheckInWorkflow();
    }

    /** Told once the patient's opt-in answer is saved. */
    public interface OptInCallback {
        /**
         * Receives the value that was stored, so true means arrival is now enabled.
         */
        void onSaved(boolean optedIn);
    }

    /**
     * Local broadcast sent after the server accepts a reported arrival, when a context was given.
     */
    public static final String ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED =
            "epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED";

    /** The arrived appointment (its encrypted form) that NotificationActivity tells the server of. */
    private static final String EXTRA_ARRIVED_APPOINTMENT = "epic.mychart.android.library.device.notificationactivity#arrivedappt";

    /** Security point of the appointment arrival feature. */
    private static final String ARRIVAL_SECURITY_POINT = "APPTARRIVAL";

    /**
     * The single instance; handleArrival is the only member that needs it, since every other
     * member is static.
     */
    private static final AppointmentLocationManager instance = new AppointmentLocationManager();

    /**
     * While false, refresh(Activity) does nothing; refreshMonitoring itself is unaffected.
     */
    private static boolean shouldRefresh = true;
    /**
     * Set when check-in opens. While it is true, handleArrival ignores arrivals and canShowSetup
     * returns false.
     */
    private static boolean checkInInProgress = false;
    /**
     * Cleared when check-in opens so the set-up screen is not offered on top of it.
     */
    private static boolean canShowSetup = true;
    /**
     * Holds at most one listener; a new check-in replaces the previous one.
     */
    private static CheckInWorkflowListener checkInWorkflowListener;

    private AppointmentLocationManager() {
    }

    public static AppointmentLocationManager getInstance() {
        return instance;
    }

    // region Access and settings

    public static AccessResult getAccessResult(Context context) {
        // Checks run in this order and the first failure wins. For example, a signed-out user gets
        // NOT_AUTHENTICATED even without location permission.
        if (!SessionContext.isAuthenticated()) {
            return AccessResult.NOT_AUTHENTICATED;
        }
        if (!SessionContext.isFeatureEnabled(ARRIVAL_SECURITY_POINT)) {
            return AccessResult.MISSING_SECURITY;
        }
        if (LocationUtil.getArrivalFeatureStatus() == LocationUtil.ArrivalFeatureStatus.FEATURE_USER_DISABLED) {
            return AccessResult.FEATURE_SETTING_DISABLED;
        }
        // A null context cannot be checked for permission, so it counts as missing permission.
        if (context == null || !LocationUtil.canUseLocation(context)) {
            return AccessResult.MISSING_APP_PERMISSION;
        }
        return AccessResult.ACCESS_ALLOWED;
    }

    public static void setShouldRefresh(boolean refresh) {
        shouldRefresh = refresh;
    }

    public static void setCheckInInProgress(boolean inProgress) {
        checkInInProgress = inProgress;
    }

    public static void setCanShowSetup(boolean canShow) {
        canShowSetup = canShow;
    }

    /**
     * Both conditions must hold: set-up has not been turned off, and no check-in is open.
     */
    public static boolean canShowSetup() {
        return canShowSetup && !checkInInProgress;
    }

    public static CheckInWorkflowListener getCheckInWorkflowListener() {
        return checkInWorkflowListener;
    }

    public static void setCheckInWorkflowListener(CheckInWorkflowListener listener) {
        checkInWorkflowListener = listener;
    }

    /**
     * Saves the patient's answer to the arrival reminder: without an answer (null) the patient
     * declined.
     */
    public static void saveOptInResponse(Context context, OptInCallback callback) {
        saveOptIn(context, false, callback);
    }

    private static void saveOptIn(Context context, boolean optedIn, OptInCallback callback) {
        // The setting is stored first. Watching then restarts (still subject to getAccessResult)
        // or stops, and stopping forgets every watched appointment.
        LocationUtil.setAppointmentArrivalEnabled(optedIn);
        if (optedIn) {
            refreshMonitoring(context);
        } else {
            AppointmentArrivalMonitoringManager.stopMonitoring(context);
        }
        if (callback != null) {
            callback.onSaved(optedIn);
        }
    }

    /**
     * A listener that saves the opt-in once the device reports its location (tracking works),
     * and declines when tracking cannot work.
     */
    public static ArrivalLocationListener createLocationListener(final Activity activity) {
        return new ArrivalLocationListener() {
            // Guard so that only the first callback counts; later location updates or failures
            // save nothing and do not finish the activity again.
            private boolean answered;

            @Override
            public void onLocationUpdate(Location location) {
                answer(true);
            }

            @Override
            public void onLocationSettingsFailed() {
                answer(false);
            }

            private void answer(boolean optedIn) {
                if (answered) {
                    return;
                }
                answered = true;
                saveOptIn(activity, optedIn, null);
                // The activity may already be closing or be null; the opt-in is saved regardless.
                if (activity != null && !activity.isFinishing()) {
                    // RESULT_OK tells the caller that the patient opted in, and RESULT_CANCELED
                    // that they declined.
                    activity.setResult(optedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    activity.finish();
                }
            }
        };
    }

    // endregion

    // region Monitoring

    public static void refreshMonitoring(Context context) {
        // Without full access nothing starts; the saved appointments stay on the device.
        if (getAccessResult(context) == AccessResult.ACCESS_ALLOWED) {
            AppointmentArrivalMonitoringManager.startMonitoring(context);
        }
    }

    public static void refresh(Activity activity) {
        // Callers can turn this off with setShouldRefresh, for example while their own screen
        // manages watching.
        if (shouldRefresh) {
            refreshMonitoring(activity);
        }
    }

    /**
     * Starts watching the appointment. The arrival set-up screen comes first when arrival is not
     * set up yet; otherwise the intent shows the place on a map.
     */
    public static Intent createIntent(Context context, String csn, MonitoredForArrivalAppointment appointment, MyChartPatient patient,
                                      boolean isArrived, boolean startMonitoring) {
        AccessResult access = getAccessResult(context);
        // When access is missing and set-up may be shown, the set-up screen is returned and
        // nothing is watched. If set-up yields no intent, the map intent follows.
        if (access != AccessResult.ACCESS_ALLOWED && canShowSetup()) {
            Intent setup = AppointmentArrivalSetupActivity.createIntent(context, SessionContext.getUserContext());
            if (setup != null) {
                return setup;
            }
        }
        // Only an appointment the patient has not yet arrived at is watched, and only with full
        // access.
        if (startMonitoring && access == AccessResult.ACCESS_ALLOWED && !isArrived) {
            AppointmentArrivalMonitoringManager.monitor(context, appointment);
        }
        // false stops createArrivalIntent from watching the appointment a second time.
        return createArrivalIntent(context, csn, appointment, patient, isArrived, false);
    }

    /**
     * A map of the appointment's place (watching it too, when asked).
     */
    public static Intent createArrivalIntent(Context context, String csn, MonitoredForArrivalAppointment appointment, MyChartPatient patient,
                                             boolean isArrived, boolean startMonitoring) {
        // The same access and not-yet-arrived rules as createIntent apply when callers ask for
        // watching here.
        if (startMonitoring && !isArrived && getAccessResult(context) == AccessResult.ACCESS_ALLOWED) {
            AppointmentArrivalMonitoringManager.monitor(context, appointment);
        }
        Uri uri;
        // The geofence is used only when the appointment also reports a position. The same
        // latitude and longitude fill both the centre and the query, for example
        // geo:44.9,-93.2?q=44.9,-93.2.
        if (appointment != null && appointment.hasPosition() && appointment.getGeofence() != null) {
            uri = Uri.parse("geo:" + appointment.getGeofence().getLatitude() + "," + appointment.getGeofence().getLongitude()
                    + "?q=" + appointment.getGeofence().getLatitude() + "," + appointment.getGeofence().getLongitude());
        } else {
            // Without a position the query carries the encoded csn, or an empty query when csn is
            // blank.
            uri = Uri.parse("geo:0,0?q=" + Uri.encode(StringUtils.isNullOrWhiteSpace(csn) ? "" : csn));
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    // endregion

    // region Arrival

    /**
     * The device found the patient at the appointment's place. Arrival outside the allowed window
     * is ignored; otherwise the appointment is no longer watched, the server is told and the
     * patient is led into the appointment's check-in. Without a signed-in patient a notification
     * asks the patient to confirm the arrival instead.
     */
    public void handleArrival(Context context, MonitoredForArrivalAppointment appointment) {
        // An arrival during an open check-in is dropped, and so is one with no context or
        // appointment.
        if (context == null || appointment == null || checkInInProgress) {
            return;
        }
        // Arrivals outside the allowed window return here and leave the appointment watched.
        if (!appointment.isArrivalAllowed()) {
            return;
        }
        // Removes the appointment from the saved list and broadcasts the stop to its arrival
        // service before anything else happens.
        AppointmentArrivalMonitoringManager.stopMonitoring(context, appointment);
        // The application context is what the async task, notification and check-in listener keep
        // after this call returns.
        Context app = context.getApplicationContext();
        PatientContext patient = SessionContext.getPatientContext();
        if (patient == null) {
            postArrivedNotification(app, appointment);
            return;
        }
        // The arrival is reported before check-in opens, and the report runs asynchronously, so
        // check-in does not wait for the server.
        reportArrival(app, appointment);
        startCheckIn(app, patient, appointment);
    }

    /**
     * Opens the check-in workflow for the appointment. While it is shown no other arrival is
     * handled and no set-up is offered; the patient leaving it has the watched appointments
     * watched again.
     */
    private static void startCheckIn(final Context context, PatientContext patient, MonitoredForArrivalAppointment appointment) {
        // Counts as a beacon arrival only when the appointment is a beacon one and not also a
        // geofence one.
        boolean byBeacon = LocationUtil.isBeaconAppointment(appointment) && !LocationUtil.isGeofenceAppointment(appointment);
        CheckInData data = new CheckInData(appointment.getAppointmentId(), appointment.getCsn(), appointment.getOrgId(), byBeacon);
        // These two flags block further arrivals and the set-up screen until check-in ends; the
        // listener below does not reset them.
        setCheckInInProgress(true);
        setCanShowSetup(false);
        // On cancel the listener removes itself and restarts watching the remaining saved
        // appointments. The arrived one was already removed above.
        setCheckInWorkflowListener(() -> {
            setCheckInWorkflowListener(null);
            refreshMonitoring(context);
        });
        Intent intent = AppointmentArrivalCheckInActivity.createIntent(context, patient, data);
        // Required because the context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A notification whose tap confirms the arrival (NotificationActivity). */
    private static void postArrivedNotification(Context context, MonitoredForArrivalAppointment appointment) {
        // A fresh random id serves as both the PendingIntent request code and the notification id.
        // Each arrival therefore keeps its own extra, because FLAG_UPDATE_CURRENT would otherwise
        // overwrite a matching intent.
        int id = NotificationUtil.randomId();
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EXTRA_ARRIVED_APPOINTMENT, appointment.getEncryptedString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE sets the mutability that newer Android releases require on every
        // PendingIntent.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, NotificationUtil.ensureArrivalChannel(context))
                .setContentTitle(context.getString(R.string.appointment_check_in))
                .setContentText(context.getString(R.string.appointment_check_in_notify_msg))
                .setSmallIcon(R.drawable.wp_icon_location)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        // Tapping opens NotificationActivity with the encrypted appointment, and auto-cancel
        // removes the notification.
        NotificationUtil.postWithoutTag(context, id, notification);
    }

    /**
     * The patient confirmed the arrival from its notification.
     */
    public static void onAppointmentArrived(MonitoredForArrivalAppointment appointment) {
        if (appointment == null) {
            return;
        }
        // No context is passed, so the request goes out but no status-changed broadcast follows.
        reportArrival(null, appointment);
    }

    private static void reportArrival(final Context context, MonitoredForArrivalAppointment appointment) {
        // The csn is preferred and the appointment id is the fallback. For example, csn " " with
        // id "123" sends "123"; if both are blank, nothing is sent.
        String id = !StringUtils.isNullOrWhiteSpace(appointment.getCsn()) ? appointment.getCsn() : appointment.getAppointmentId();
        if (StringUtils.isNullOrWhiteSpace(id)) {
            return;
        }
        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
            }

            @Override
            public void parse(Object response) {
                // Sent only after a parsed response and only when the caller supplied a context.
                if (context != null) {
                    BroadcastManager.sendLocalBroadcast(context, ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED);
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        // The chosen id is the request's single argument, sent with the current session.
        task.sendRequest("appointments/arrive", new String[]{id}, null, null, SessionContext.getCurrent());
    }

    // endregion
}
