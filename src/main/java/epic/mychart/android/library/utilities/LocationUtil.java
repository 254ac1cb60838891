/*
 * Answers the checks that appointment arrival tracking depends on: device services, runtime
 * permissions, exact alarms and Bluetooth. It also stores the patient's arrival choices and tells
 * how an appointment is monitored or located. The permission check tests prerequisites in a fixed
 * order and reports only the first one that is missing, so callers can fix one step at a time. The
 * arrival settings are stored through PreferenceUtils under the current user's key prefix. The
 * same call therefore reads different values after the session user, organisation or linked key
 * changes, and it needs the library's context to be initialised first.
 */
package epic.mychart.android.library.utilities;

import android.Manifest;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;

/**
 * Location and arrival helpers: what the device allows (location service, permissions, exact
 * alarms, Bluetooth), whether the patient turned appointment arrival on, and how an appointment
 * is located (geofence or beacon, address for directions).
 */
public final class LocationUtil {

    /** How far the device is from letting the app track arrival. */
    public enum LocationPermissionStatus {
        /**
         * Only reported when every check in getLocationPermissionStatus passes; each other value
         * names the first failed check.
         */
        ALL_PREREQUISITE_MET,
        MISSING_LOCATION_SERVICE,
        MISSING_LOCATION_PERMISSION,
        MISSING_PRECISE_LOCATION_PERMISSION,
        MISSING_BACKGROUND_LOCATION_PERMISSION
    }

    /** Whether appointment arrival is on, as the patient set it. */
    public enum ArrivalFeatureStatus {
        FEATURE_ENABLED,
        FEATURE_USER_DISABLED,
        FEATURE_NOT_SET
    }

    private static final String ARRIVAL_ENABLED_KEY = ".location.LocationUtil#ARRIVAL_ENABLED";
    private static final String ARRIVAL_PERMISSIONS_KEY = ".location.LocationUtil#ARRIVAL_PERMISSIONS_ENABLED";

    private LocationUtil() {
    }

    // region Device

    public static boolean isLocationServiceOn(Context context) {
        // A null context or a missing location service counts as off rather than throwing.
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** Whether the device has a location service at all. */
    public static boolean isLocationServiceAvailable(Context context) {
        // Only checks that the service exists, not that it is switched on; see isLocationServiceOn
        // for that.
        return context != null && context.getSystemService(Context.LOCATION_SERVICE) != null;
    }

    private static boolean isGranted(Context context, String permission) {
        // Reached only after isLocationServiceOn returned true, which already required a non-null
        // context.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static LocationPermissionStatus getLocationPermissionStatus(Context context) {
        // The service is checked first, so a device with location off reports
        // MISSING_LOCATION_SERVICE even when permissions are missing too.
        if (!isLocationServiceOn(context)) {
            return LocationPermissionStatus.MISSING_LOCATION_SERVICE;
        }
        boolean coarse = isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fine = isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // With neither permission the result is MISSING_LOCATION_PERMISSION. With coarse only, for
        // example after the user picked approximate location, the check falls through to
        // MISSING_PRECISE_LOCATION_PERMISSION.
        if (!coarse && !fine) {
            return LocationPermissionStatus.MISSING_LOCATION_PERMISSION;
        }
        if (!fine) {
            return LocationPermissionStatus.MISSING_PRECISE_LOCATION_PERMISSION;
        }
        // Background location is a separate grant only from Android 10 (Q); on older versions fine
        // location is enough to reach ALL_PREREQUISITE_MET.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return LocationPermissionStatus.MISSING_BACKGROUND_LOCATION_PERMISSION;
        }
        return LocationPermissionStatus.ALL_PREREQUISITE_MET;
    }

    /** Location is on and the app may use it (in the background as well). */
    public static boolean canUseLocation(Context context) {
        return context != null && getLocationPermissionStatus(context) == LocationPermissionStatus.ALL_PREREQUISITE_MET;
    }

    public static boolean canScheduleExactAlarms(Context context) {
        // Before Android 12 (S) exact alarms need no grant, so true is returned without looking at
        // the context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        AlarmManager alarmManager = context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On Android 12 and later, a null context reads as not allowed.
        return alarmManager != null && alarmManager.canScheduleExactAlarms();
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A device without a Bluetooth service or adapter reads as disabled.
        return adapter != null && adapter.isEnabled();
    }

    // endregion

    // region Arrival setting

    public static ArrivalFeatureStatus getArrivalFeatureStatus() {
        // For org "123", account "A" and no linked key, the key is
        // "123_A_.location.LocationUtil#ARRIVAL_ENABLED".
        String key = PreferenceUtils.getUserKeyPrefix() + ARRIVAL_ENABLED_KEY;
        String value = PreferenceUtils.getString(key, null);
        // The setting is stored as a string so that "never chosen" (no value) stays distinct from
        // "turned off". Any stored text other than a case-insensitive "true" reads as
        // FEATURE_USER_DISABLED.
        if (value == null) {
            return ArrivalFeatureStatus.FEATURE_NOT_SET;
        }
        return Boolean.parseBoolean(value) ? ArrivalFeatureStatus.FEATURE_ENABLED : ArrivalFeatureStatus.FEATURE_USER_DISABLED;
    }

    public static void setAppointmentArrivalEnabled(boolean enabled) {
        PreferenceUtils.putString(PreferenceUtils.getUserKeyPrefix() + ARRIVAL_ENABLED_KEY, Boolean.toString(enabled));
    }

    public static void setArrivalPermissionsEnabled(boolean enabled) {
        // Granting permissions also turns arrival on, but passing false leaves the arrival setting
        // as it was.
        PreferenceUtils.putBoolean(PreferenceUtils.getUserKeyPrefix() + ARRIVAL_PERMISSIONS_KEY, enabled);
        if (enabled) {
            setAppointmentArrivalEnabled(true);
        }
    }

    /**
     * The permission screen comes first until the patient went through it once.
     */
    public static boolean shouldRequestPermissions() {
        // Defaults to true until setArrivalPermissionsEnabled(true) is stored; storing false
        // brings the permission screen back.
        return !PreferenceUtils.getBoolean(PreferenceUtils.getUserKeyPrefix() + ARRIVAL_PERMISSIONS_KEY, false);
    }

    // endregion

    // region Appointments

    public static boolean isGeofenceAppointment(MonitoredForArrivalAppointment appointment) {
        return appointment != null && appointment.hasPosition();
    }

    public static boolean isBeaconAppointment(MonitoredForArrivalAppointment appointment) {
        return appointment != null && !StringUtils.isNullOrWhiteSpace(appointment.getBeaconUuid());
    }

    public static boolean isGeofenceMonitored(MonitoredForArrivalAppointment appointment) {
        // A beacon UUID wins: an appointment with both a position and a beacon is
        // beacon-monitored, never geofence-monitored.
        return isGeofenceAppointment(appointment) && !isBeaconAppointment(appointment);
    }

    public static boolean isBeaconMonitored(MonitoredForArrivalAppointment appointment) {
        return isBeaconAppointment(appointment);
    }

    /** The appointment has a map position. */
    public static boolean hasLocation(Appointment appointment) {
        LatLng position = appointment == null ? null : appointment.getLatLng();
        // A position of exactly 0,0 counts as no location; a nonzero latitude or longitude is
        // enough to count.
        return position != null && (position.latitude != 0 || position.longitude != 0);
    }

    /** The appointment has an address to get directions to. */
    public static boolean hasDirections(Appointment appointment) {
        return appointment != null && !StringUtils.isNullOrWhiteSpace(appointment.getLocationAddress());
    }

    /** A maps app can give directions to the appointment (video visits need none). */
    public static boolean supportsDirections(Appointment appointment, Context context) {
        // Telemedicine appointments, a null appointment or a null context give false before any
        // app lookup.
        if (appointment == null || context == null || appointment.isTelemedicine()) {
            return false;
        }
        // Uses a fixed geo query rather than the appointment's address, so this only tests that
        // some installed app handles geo links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("directions")));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    // endregion
}
