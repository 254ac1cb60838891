/*
 * Runs a foreground service that watches appointments for the patient's arrival by geofence,
 * Bluetooth beacon, or both. Each start carries an encrypted appointment extra. onStartCommand
 * decodes it, posts the foreground notification, registers either a geofence with location updates
 * or a beacon monitor, and keeps one Timer set for the latest monitoring end time seen. Arrivals
 * come from geofence broadcasts, the beacon callback, or a check of the last cached location, and
 * each goes to AppointmentLocationManager.handleArrival. The Timer, a stop broadcast or an empty
 * start ends the work, and onDestroy releases the receiver, timer, location updates and beacon
 * listeners.
 */
package epic.mychart.android.library.location.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.bluetooth.BluetoothBeacon;
import com.brivitra.patientengagement.bluetooth.BluetoothBeaconManager;
import com.brivitra.patientengagement.bluetooth.IBluetoothBeaconMonitorListener;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.AppointmentLocationTracker;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.NotificationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The class-level suppression covers the location and geofencing calls below; registerGeofence
 * still checks LocationUtil.canUseLocation, and removeGeofence checks the location permission
 * group, before calling the clients.
 */
@SuppressLint("MissingPermission")
public class AppointmentArrivalService extends Service implements IBluetoothBeaconMonitorListener {

    public static final String logTag = AppointmentArrivalService.class.getCanonicalName();

    /**
     * Holds the appointment only while BluetoothBeaconManager.startMonitoring runs in
     * onStartCommand; it is null at every other time.
     */
    @Nullable
    public MonitoredForArrivalAppointment pendingAppointment;

    /**
     * Built on the first start that carries an appointment and reused for every later start. The
     * notification therefore keeps the first appointment's beacon flag and ID until onDestroy
     * clears it.
     */
    public Notification foregroundNotification;
    /**
     * Created lazily by registerGeofence or removeGeofence and dropped in onDestroy.
     */
    public GeofencingClient geofencingClient;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    public LocationRequest locationRequest;

    /**
     * The pending end-of-monitoring task; at most one is scheduled, because onStartCommand cancels
     * the old task and timer before setting new ones.
     */
    @Nullable
    public TimerTask arrivalTimerTask;
    @Nullable
    private Timer arrivalTimer;
    /**
     * Epoch milliseconds at which the current Timer fires. It starts at 0 and only ever increases.
     * handleEmptyStart reads 0 as meaning no timer was ever scheduled, so there is nothing left to
     * wait for.
     */
    public long scheduledArrivalTime;
    /**
     * ID of the most recently started appointment, used for the notification handleEmptyStart
     * posts when it must enter the foreground before stopping.
     */
    @NonNull
    public String appointmentId = "";

    // Set once the service has been started in the foreground for an appointment
    public final AtomicBoolean isForeground = new AtomicBoolean(false);

    public AppointmentArrivalService() {
        super();
    }

    /**
     * Rebuilds the appointment from its encrypted extra and stops monitoring it; a null intent or
     * a missing or empty extra does nothing.
     */
    public final void handleStopIntent(@NonNull Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String encryptedEntity = intent.getStringExtra("AppointmentLocationManager#EXTRA_APPOINTMENT_ARRIVAL_ENCRYPTED_APPOINTMENT");
        if (TextUtil.isNullOrEmpty(encryptedEntity)) {
            return;
        }

        MonitoredForArrivalAppointment entity = new MonitoredForArrivalAppointment(encryptedEntity);
        stopMonitoringAppointment(entity);
    }

    /**
     * Shared exit for starts with nothing to monitor. The service is stopped only when
     * scheduledArrivalTime is 0; otherwise a Timer is still pending, and the service keeps running
     * until the timer task stops it. Example: a first start schedules end time 5000, then a later
     * start arrives with no extra; scheduledArrivalTime is 5000, so the method just returns.
     * START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    public final int handleEmptyStart() {
        // check if we should just call stop self
        if (scheduledArrivalTime == 0) {
            // isForeground is cleared at the top of onStartCommand, so it is true here only when
            // this same start already called startForegroundCompat.
            if (isForeground.get()) {
                // we are already in the foreground
                stopSelf();
            } else {
                // we are in the background: enter the foreground before stopping
                try {
                    // Uses the same notification ID as every other startForegroundCompat call in
                    // this class, so it replaces any earlier notification rather than adding one.
                    Notification notification = NotificationUtil.buildArrivalNotification(this, false, appointmentId);
                    startForegroundCompat(18420, notification);
                    stopSelf();

                } catch (Exception e) {
                    // stopSelf runs even when entering the foreground fails, so a failed
                    // notification never leaves the service running.
                    Log.e(logTag, "Unable to enter the foreground before stopping", e);
                    stopSelf();
                }
            }

        }
        return START_NOT_STICKY;
    }

    /**
     * Reads a geofencing event from the broadcast. An error code is turned into a readable message
     * and logged. For the handled transitions, only the first triggering geofence is used: its
     * request ID is looked up among the monitored appointments, and the result goes to
     * handleArrival.
     */
    public final void handleGeofenceIntent(@NonNull Context context, Intent intent) {
        if (intent == null) {
          return;
        }

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            String errorMessage = getGeofenceErrorMessage(this, geofencingEvent.getErrorCode());
            Log.e(logTag, errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == 4) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            if (triggeringGeofences.size() > 0) {
                MonitoredForArrivalAppointment entity = AppointmentArrivalMonitoringManager.getMonitoredAppointment(this, triggeringGeofences.get(0).getRequestId(), true);
                AppointmentLocationManager.getInstance().handleArrival(context, entity);
            }
        }
    }

    /**
     * The three listed error codes each get their own resource string; any other code, including
     * unknown ones, gets the generic message.
     */
    public static String getGeofenceErrorMessage(Context context, int errorCode) {
        Resources resources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return resources.getString(R.string.wp_geofence_not_available_error);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return resources.getString(R.string.wp_geofence_too_many_fence_error);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return resources.getString(R.string.wp_geofence_too_many_pendingintent_error);
            default:
                return resources.getString(R.string.wp_geofence_generic_error);
        }
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so stop and geofence broadcasts are
     * handled only while the service exists; actions other than the two listed are ignored.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = BroadcastGlobalsKt.unwrapAction(intent);
            switch (action) {
                case "epic.mychart.android.library.broadcast.AppointmentArrivalService#ACTION_APPOINTMENT_ARRIVAL_STOP_MONITORING_APPOINTMENT": {
                    handleStopIntent(context, intent);
                    break;
                }
                case "epic.mychart.android.library.broadcast.AppointmentArrivalService#ACTION_APPOINTMENT_ARRIVAL_GEOFENCE_TRIGGERED": {
                    handleGeofenceIntent(context, intent);
                    break;
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public boolean onUnbind(Intent intent) { return false; }

    @Override public void onRebind(Intent intent) {}

    /**
     * Creates the location client, callback and request before any start command, because
     * registerGeofence uses all three. It then registers the receiver for the actions from
     * createBroadcastFilter.
     */
    @Override
    public void onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };
        buildLocationRequest();

        BroadcastManager.registerLocalReceiver(this, actionReceiver, createBroadcastFilter());
    }

    /**
     * The receiver goes first, so no new stop or geofence broadcast arrives during teardown. The
     * timer, the location updates and the beacon listeners follow.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.unregisterReceiver(this, actionReceiver);

        if (arrivalTimerTask != null) {
            arrivalTimerTask.cancel();
            arrivalTimerTask = null;
        }
        if (arrivalTimer != null) {
            arrivalTimer.cancel();
            arrivalTimer = null;
        }
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        BluetoothBeaconManager.removeAllListeners();

        foregroundNotification = null;
        pendingAppointment = null;
        geofencingClient = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // reset the flag
        setForegroundActive(false);

        // A null intent is what the system delivers when it recreates the service after
        // START_STICKY. It carries no appointment, so it is handled like an empty start.
        if (intent == null) {
          return handleEmptyStart();
        }

        MonitoredForArrivalAppointment entity = null;
        // A null or empty extra leaves entity null and ends in handleEmptyStart.
        String encryptedEntity = intent.getStringExtra("AppointmentLocationManager#EXTRA_APPOINTMENT_ARRIVAL_ENCRYPTED_APPOINTMENT");
        if (!TextUtil.isNullOrEmpty(encryptedEntity)) {
            entity = new MonitoredForArrivalAppointment(encryptedEntity);
        }

        if (entity == null) {
            return handleEmptyStart();
        }

        if (foregroundNotification == null) {
            foregroundNotification = NotificationUtil.buildArrivalNotification(this, LocationUtil.isBeaconAppointment(entity), entity.getAppointmentId());
        }
        // The service enters the foreground before the geofence and beacon checks, so if
        // handleEmptyStart is reached below, the flag is true and that method simply stops the
        // service.
        startForegroundCompat(18420, foregroundNotification);
        setForegroundActive(true);

        appointmentId = entity.getAppointmentId();

        boolean hasGeofence = LocationUtil.isGeofenceAppointment(entity);
        boolean hasBeacon = LocationUtil.isBeaconAppointment(entity);

        if (!hasGeofence && !hasBeacon) {
            return handleEmptyStart();
        }

        if (hasGeofence) {
            // check the cached location before registering a geofence
            if (entity.isAtLocation(AppointmentLocationTracker.getInstance(this).getLastLocation()) && entity.isArrivalAllowed()) {
                AppointmentLocationManager.getInstance().handleArrival(this, entity);
                // Returning here also skips timer scheduling for this appointment. The service
                // stops unless an earlier start left a timer pending.
                return handleEmptyStart();
            }
            else {
                registerGeofence(entity);
            }
        }

        // Only a later end time replaces the timer, so one timer covers all monitored appointments
        // and fires at the latest end. Example: starts with end times 5000, 3000 and 8000 schedule
        // at 5000, keep that for 3000, then cancel and reschedule at 8000.
        long encounterTime = entity.getMonitoringEndTime();
        if (encounterTime > scheduledArrivalTime) {
            if (arrivalTimerTask != null) {
                arrivalTimerTask.cancel();
            }

            if (arrivalTimer != null) {
                arrivalTimer.cancel();
            }

            arrivalTimerTask = createArrivalTimerTask(entity.getAppointmentId());

            // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
            // tasks again.
            arrivalTimer = new Timer();
            arrivalTimer.schedule(arrivalTimerTask, new Date(encounterTime));

            scheduledArrivalTime = encounterTime;
        }

        // start and look for a beacon or beacons we need too
        if (hasBeacon) {
            // Registering this service as the sole listener before monitoring starts routes beacon
            // callbacks to didEnterBLEBeaconRegion. A failure to start monitoring is only logged,
            // and the service still stays started.
            registerBeaconListener();
            pendingAppointment = entity;
            BluetoothBeacon beacon = createBeacon(entity);
            try {
                BluetoothBeaconManager.startMonitoring(this, beacon);
            } catch (Exception ex) {
                Log.e(logTag, "Unable to start beacon monitoring", ex);
            }
            pendingAppointment = null;
            // START_STICKY asks the system to recreate the service after it is killed; that
            // restart arrives with a null intent and goes through handleEmptyStart.
            return START_STICKY;
        }

        return START_STICKY;
    }

    /**
     * Asks for updates every 10 s with a fastest interval of 5 s; only registerGeofence uses this
     * request.
     */
    public final void buildLocationRequest() {
        locationRequest = LocationRequest.create().setInterval(10000L).setFastestInterval(5000L).setPriority(100);
    }

    /**
     * Broadcast IntentFilter to monitor that is driven from a broadcast intent action
     */
    public final IntentFilter createBroadcastFilter() {
        // These are the same two action strings that actionReceiver matches; an action added here
        // without a matching case there would be received and ignored.
        ArrayList<String> actions = new ArrayList<>();
        actions.add("epic.mychart.android.library.broadcast.AppointmentArrivalService#ACTION_APPOINTMENT_ARRIVAL_STOP_MONITORING_APPOINTMENT");
        actions.add("epic.mychart.android.library.broadcast.AppointmentArrivalService#ACTION_APPOINTMENT_ARRIVAL_GEOFENCE_TRIGGERED");

        return BroadcastGlobalsKt.intentFilterOf(actions);
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT, so all appointments share one
     * PendingIntent whose extra is overwritten with the latest appointment's encrypted string.
     * handleGeofenceIntent identifies the appointment by the triggering geofence's request ID.
     */
    public final @NonNull PendingIntent createGeofencePendingIntent(@NonNull MonitoredForArrivalAppointment entity) {
        Intent intent = new Intent("epic.mychart.android.library.broadcast.AppointmentArrivalService#ACTION_APPOINTMENT_ARRIVAL_GEOFENCE_TRIGGERED");
        intent.setPackage(getPackageName());
        intent.putExtra("AppointmentLocationManager#EXTRA_APPOINTMENT_ARRIVAL_ENCRYPTED_APPOINTMENT", entity.getEncryptedString());
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12, a PendingIntent must declare its mutability. Marking it mutable lets
        // the geofencing service fill in the event data that GeofencingEvent.fromIntent reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags = pendingIntentFlags | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(this, 0, intent, pendingIntentFlags);
    }

    // Register for the latest BLUETOOTH_BEACON listeners
    public final void registerBeaconListener() {
        // Clearing first keeps repeated starts from adding this service more than once.
        BluetoothBeaconManager.removeAllListeners();
        BluetoothBeaconManager.addListener(this);
    }

    @NonNull
    public final BluetoothBeacon createBeacon(@NonNull MonitoredForArrivalAppointment entity) {
        String uuid = entity.getEncryptedString();
        String identifier = entity.getBeaconId();

        Integer major = null;
        if (!TextUtil.isNullOrEmpty(entity.getBeaconMajor())) {
            major = Integer.parseInt(entity.getBeaconMajor());
        }
        Integer minor = null;
        if (!TextUtil.isNullOrEmpty(entity.getBeaconMinor())) {
            minor = Integer.parseInt(entity.getBeaconMinor());
        }

        return new BluetoothBeacon(uuid, identifier, major, minor);
    }

    /**
     * Without LocationUtil.canUseLocation, no geofence is registered and no location updates
     * start, yet onStartCommand still schedules the timer afterwards.
     */
    public final void registerGeofence(@NonNull MonitoredForArrivalAppointment entity) {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(this);
        }

        if (LocationUtil.canUseLocation(this)) {

            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            builder.addGeofence(entity.getGeofence());
            // trigger on enter and on dwell when already inside at start
            builder.setInitialTrigger(5);
            GeofencingRequest geofencingRequest = builder.build();

            // Register the geofence
            geofencingClient.addGeofences(geofencingRequest, createGeofencePendingIntent(entity));

            // Register the fused location listener when the geofence is registered.
            try {
                // The callback ignores results. The updates stay on until the timer task removes
                // them in the foreground, or until onDestroy removes them.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            } catch (SecurityException e){}
        }
    }

    /**
     * Removes the geofence by its request ID; without the location permission group, nothing is
     * removed.
     */
    public final void removeGeofence(@NonNull MonitoredForArrivalAppointment entity) {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(this);
        }

        if (PermissionUtil.isPermissionGroupGranted(this, PermissionGroup.LOCATION)) {
            List<String> removeMe = new ArrayList<>();
            removeMe.add(entity.getGeofenceRequestId());
            geofencingClient.removeGeofences(removeMe);
        }
    }

    /**
     * Creates the work performed when the monitoring time of an appointment is reached.
     */
    public final TimerTask createArrivalTimerTask(@NonNull String appointmentId) {
        // Runs on the Timer's own thread and reads the foreground state through the AtomicBoolean
        // shared with onStartCommand. In the foreground, it stops the service and ends location
        // updates. In the background, it first posts the arrival notification with the shared ID
        // and then stops.
        return new TimerTask() {
            @Override
            public void run() {
                if (isForeground.get()) {
                    // we are currently in the foreground: stop and remove the location updates
                    stopSelf();
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                }
                else {
                    // we are currently in the background
                    // send the timeout notification and stop self
                    Notification notification = NotificationUtil.buildArrivalNotification(AppointmentArrivalService.this, false, appointmentId);
                    startForegroundCompat(18420, notification);
                    stopSelf();
                }
            }
        };
    }

    /**
     * Written at the start of each onStartCommand and after startForegroundCompat; read by
     * handleEmptyStart, stopMonitoringAppointment and the timer task.
     */
    public void setForegroundActive(boolean isActive) {
        isForeground.set(isActive);
    }

    /**
     * Beacon appointments are checked first, so an appointment that is both beacon and geofence
     * only has its beacon monitor stopped. Errors while stopping the monitor are discarded.
     */
    public final void stopMonitoringAppointment(@NonNull MonitoredForArrivalAppointment entity) {
        if (LocationUtil.isBeaconAppointment(entity)) {
            BluetoothBeacon beacon = createBeacon(entity);
            try {
                BluetoothBeaconManager.stopMonitoring(this, beacon);
            } catch (Exception ex) {
            }
        }
        else if (LocationUtil.isGeofenceAppointment(entity)) {
            removeGeofence(entity);
        }

        // The foreground notification is removed only when the stopped appointment's end time is
        // the one the timer is set for; the timer and the service itself keep running.
        if (entity.getMonitoringEndTime() == scheduledArrivalTime) {
            if (isForeground.get()) {
                stopForeground(true);
            }
        }
    }

    // Compat helper that selects the correct foregroundServiceType only on Q+
    public final void startForegroundCompat(int id, @NonNull Notification notification) {
        // The three-argument startForeground with a service type exists only from Android Q; older
        // versions use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, notification, 8);
        } else {
            startForeground(id, notification);
        }
    }

    //region IBluetoothBeaconMonitorListener
    @Override
    public void didEnterBLEBeaconRegion(BluetoothBeacon beacon) {
        // we found a beacon we are waiting for, send it to the AppointmentLocationManager to handle the arrival
        MonitoredForArrivalAppointment entity;
        // The beacon's unique ID is decoded as the encrypted appointment string; a null or empty
        // ID is ignored.
        String appointmentId = beacon.getUniqueId();

        if (TextUtil.isNullOrEmpty(appointmentId)) {
            return;
        }

        entity = new MonitoredForArrivalAppointment(appointmentId);
        AppointmentLocationManager.getInstance().handleArrival(this, entity);
    }
    //endregion
}
