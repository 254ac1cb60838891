package epic.mychart.android.library.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.AccessResult;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.interfaces.ArrivalLocationListener;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;

/**
 * Appointment arrival: whether it is available, the patient's opt-in, watching appointments and
 * telling the server when the patient arrived.
 */
public final class AppointmentLocationManager {

    /** Told when the patient leaves the check-in steps shown on arrival. */
    public interface CheckInWorkflowListener {
        void didCancelCheckInWorkflow();
    }

    /** Told once the patient's opt-in answer is saved. */
    public interface OptInCallback {
        void onSaved(boolean optedIn);
    }

    public static final String ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED =
            "epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED";

    /** Security point of the appointment arrival feature. */
    private static final String ARRIVAL_SECURITY_POINT = "APPTARRIVAL";

    private static final AppointmentLocationManager instance = new AppointmentLocationManager();

    private static boolean shouldRefresh = true;
    private static boolean checkInInProgress = false;
    private static boolean canShowSetup = true;
    private static CheckInWorkflowListener checkInWorkflowListener;

    private AppointmentLocationManager() {
    }

    public static AppointmentLocationManager getInstance() {
        return instance;
    }

    // region Access and settings

    public static AccessResult getAccessResult(Context context) {
        if (!SessionContext.isAuthenticated()) {
            return AccessResult.NOT_AUTHENTICATED;
        }
        if (!SessionContext.isFeatureEnabled(ARRIVAL_SECURITY_POINT)) {
            return AccessResult.MISSING_SECURITY;
        }
        if (LocationUtil.getArrivalFeatureStatus() == LocationUtil.ArrivalFeatureStatus.FEATURE_USER_DISABLED) {
            return AccessResult.FEATURE_SETTING_DISABLED;
        }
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
                if (activity != null && !activity.isFinishing()) {
                    activity.setResult(optedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    activity.finish();
                }
            }
        };
    }

    // endregion

    // region Monitoring

    public static void refreshMonitoring(Context context) {
        if (getAccessResult(context) == AccessResult.ACCESS_ALLOWED) {
            AppointmentArrivalMonitoringManager.startMonitoring(context);
        }
    }

    public static void refresh(Activity activity) {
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
        if (access != AccessResult.ACCESS_ALLOWED && canShowSetup()) {
            Intent setup = AppointmentArrivalSetupActivity.createIntent(context, SessionContext.getUserContext());
            if (setup != null) {
                return setup;
            }
        }
        if (startMonitoring && access == AccessResult.ACCESS_ALLOWED && !isArrived) {
            AppointmentArrivalMonitoringManager.monitor(context, appointment);
        }
        return createArrivalIntent(context, csn, appointment, patient, isArrived, false);
    }

    /**
     * A map of the appointment's place (watching it too, when asked).
     */
    public static Intent createArrivalIntent(Context context, String csn, MonitoredForArrivalAppointment appointment, MyChartPatient patient,
                                             boolean isArrived, boolean startMonitoring) {
        if (startMonitoring && !isArrived && getAccessResult(context) == AccessResult.ACCESS_ALLOWED) {
            AppointmentArrivalMonitoringManager.monitor(context, appointment);
        }
        Uri uri;
        if (appointment != null && appointment.hasPosition() && appointment.getGeofence() != null) {
            uri = Uri.parse("geo:" + appointment.getGeofence().getLatitude() + "," + appointment.getGeofence().getLongitude()
                    + "?q=" + appointment.getGeofence().getLatitude() + "," + appointment.getGeofence().getLongitude());
        } else {
            uri = Uri.parse("geo:0,0?q=" + Uri.encode(StringUtils.isNullOrWhiteSpace(csn) ? "" : csn));
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    // endregion

    // region Arrival

    /**
     * The device found the patient at the appointment's place. Arrival outside the allowed window
     * is ignored; otherwise the appointment is no longer watched and the server is told.
     */
    public void handleArrival(Context context, MonitoredForArrivalAppointment appointment) {
        if (context == null || appointment == null || checkInInProgress) {
            return;
        }
        if (!appointment.isArrivalAllowed()) {
            return;
        }
        AppointmentArrivalMonitoringManager.stopMonitoring(context, appointment);
        reportArrival(context.getApplicationContext(), appointment);
    }

    /**
     * The patient confirmed the arrival from its notification.
     */
    public static void onAppointmentArrived(MonitoredForArrivalAppointment appointment) {
        if (appointment == null) {
            return;
        }
        reportArrival(null, appointment);
    }

    private static void reportArrival(final Context context, MonitoredForArrivalAppointment appointment) {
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
                if (context != null) {
                    BroadcastManager.sendLocalBroadcast(context, ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED);
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        task.sendRequest("appointments/arrive", new String[]{id}, null, null, SessionContext.getCurrent());
    }

    // endregion
}
