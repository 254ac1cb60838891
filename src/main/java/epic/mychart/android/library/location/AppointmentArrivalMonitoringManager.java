package epic.mychart.android.library.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.location.services.AppointmentArrivalService;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of appointments watched for the patient's arrival (saved on the device) and
 * runs the arrival service for each of them.
 */
public final class AppointmentArrivalMonitoringManager {

    static final String EXTRA_ENCRYPTED_APPOINTMENT = "AppointmentLocationManager#EXTRA_APPOINTMENT_ARRIVAL_ENCRYPTED_APPOINTMENT";
    static final String ACTION_STOP_MONITORING = "epic.mychart.android.library.broadcast.AppointmentArrivalService#ACTION_APPOINTMENT_ARRIVAL_STOP_MONITORING_APPOINTMENT";

    private AppointmentArrivalMonitoringManager() {
    }

    public static List<MonitoredForArrivalAppointment> getMonitoredAppointments(Context context) {
        return context == null ? new ArrayList<>() : AppointmentArrivalPrefs.getInstance().getAppointments(context);
    }

    /** The appointment watched now (the first saved one); null when none is. */
    public static MonitoredForArrivalAppointment getMonitoredAppointment(Context context) {
        List<MonitoredForArrivalAppointment> appointments = getMonitoredAppointments(context);
        return appointments.isEmpty() ? null : appointments.get(0);
    }

    public static MonitoredForArrivalAppointment getMonitoredAppointment(Context context, String cacheKey, boolean keyIsEncrypted) {
        return context == null ? null : AppointmentArrivalPrefs.getInstance().getMonitoredAppointment(context, cacheKey, keyIsEncrypted);
    }

    /**
     * Saves the appointment and starts watching for the patient's arrival at it.
     */
    public static void monitor(Context context, MonitoredForArrivalAppointment appointment) {
        if (context == null || appointment == null) {
            return;
        }
        AppointmentArrivalPrefs.getInstance().saveAppointment(context, appointment);
        startService(context, appointment);
    }

    /**
     * Starts the arrival service for every saved appointment whose window has not ended; ended
     * ones are forgotten.
     */
    public static void startMonitoring(Context context) {
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (MonitoredForArrivalAppointment appointment : getMonitoredAppointments(context)) {
            if (appointment.getMonitoringEndTime() > 0 && appointment.getMonitoringEndTime() < now) {
                AppointmentArrivalPrefs.getInstance().removeAppointment(context, appointment);
            } else {
                startService(context, appointment);
            }
        }
    }

    /**
     * Stops watching every appointment and forgets them.
     */
    public static void stopMonitoring(Context context) {
        if (context == null) {
            return;
        }
        for (MonitoredForArrivalAppointment appointment : AppointmentArrivalPrefs.getInstance().popAppointments(context)) {
            stopMonitoring(context, appointment);
        }
    }

    public static void stopMonitoring(Context context, MonitoredForArrivalAppointment appointment) {
        if (context == null || appointment == null) {
            return;
        }
        AppointmentArrivalPrefs.getInstance().removeAppointment(context, appointment);
        Intent stop = new Intent(ACTION_STOP_MONITORING);
        stop.putExtra(EXTRA_ENCRYPTED_APPOINTMENT, appointment.getEncryptedString());
        BroadcastManager.sendLocalBroadcast(context, stop);
    }

    private static void startService(Context context, MonitoredForArrivalAppointment appointment) {
        Intent intent = new Intent(context, AppointmentArrivalService.class);
        intent.putExtra(EXTRA_ENCRYPTED_APPOINTMENT, appointment.getEncryptedString());
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (RuntimeException e) {
            // Starting a service can be refused while the app is in the background.
            Log.e("MyChartError", "AppointmentArrivalMonitoringManager - could not start arrival service", e);
        }
    }
}
