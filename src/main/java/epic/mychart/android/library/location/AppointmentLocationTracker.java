package epic.mychart.android.library.location;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import epic.mychart.android.library.location.interfaces.ArrivalLocationListener;
import epic.mychart.android.library.utilities.PermissionUtil;

/**
 * Allows you to keep in-memory track of the most accurate/relevant lat/long to localize with in the app.
 * AppointmentLocationTracker is a singleton class that refreshes with new location value.
 * Attach an ArrivalLocationListener to be notified when the value changes. You can only have one ArrivalLocationListener at a time.
 */
public class AppointmentLocationTracker implements DefaultLifecycleObserver {
    /**
     * A single shared instance is built from the application context, so it can outlive any
     * activity without holding one. Only one listener is kept, and attaching another replaces it.
     */
    public static AppointmentLocationTracker instance;
    public final Context context;
    public ArrivalLocationListener listener;

    public Location lastLocation;
    public FusedLocationProviderClient locationClient;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppointmentLocationTracker getInstance(final Context context) {
        if (instance == null) {
            instance = new AppointmentLocationTracker(context.getApplicationContext());
        }

        return instance;
    }

    public AppointmentLocationTracker(final Context context) {
        this.context = context;
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    /**
     * Begins tracking the location without checking the location settings and without attaching a listener.
     * @param owner the lifecycle owner
     */
    public void start(final LifecycleOwner owner) {
        // No listener is passed, so no lifecycle observer is added, any existing listener stays
        // attached, and the settings check is skipped.
        attachListener(owner, null);
    }

    /**
     * Begins tracking the location and starts querying the user for location requirements
     * @param owner the lifecycle owner to attach with
     * @param listener the listener to notify
     */
    public void startTracking(final LifecycleOwner owner, ArrivalLocationListener listener) {
        // Registering as an observer lets onDestroy drop the listener when this owner is
        // destroyed. Location is fetched only after the settings check succeeds.
        owner.getLifecycle().addObserver(this);

        this.listener = listener;
        checkLocationSettings();
    }

    /**
     * Starts location updates, if possible.
     */
    private void refreshLocation() {
        // Returns without notifying the listener when there is no client or no location
        // permission.
        if (locationClient == null) {
            return;
        }

        // location permission is required
        if (!PermissionUtil.isPermissionGroupGranted(context, PermissionGroup.LOCATION)) {
            return;
        }

        // A fix younger than ten minutes goes straight to the listener without contacting the
        // location client.
        if (!isStale(lastLocation)) {
            if (listener != null) {
                listener.onLocationUpdated(lastLocation);
            }
            return;
        }

        AppointmentLocationTracker me = this;

        // A null last-known location leads to a one-shot update request in onFreshLocation. A
        // failure reports null to the listener.
        me.locationClient.getLastLocation().addOnSuccessListener(me::onFreshLocation).addOnFailureListener(me::onLocationFailure);
    }

    /**
     * Askes the location client if we have the correct settings to support location updates, if not, request them.
     */
    private void checkLocationSettings() {
        final AppointmentLocationTracker me = this;
        LocationServices.getSettingsClient(this.context).checkLocationSettings(me.buildSettingsRequest()).addOnCompleteListener(me::onSettingsResult);
    }

    /**
     * Builds the needed LocationSettingsRequest (the thing we check against to see if we can actually do location work in the page)
     */
    public final LocationSettingsRequest buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        // one high accuracy request and one balanced power request
        LocationRequest fine = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)
                .setFastestInterval(5000L);
        // Settings must support both a high-accuracy request (every 10 s, at most every 5 s) and a
        // balanced-power one (hourly and at most every minute, i.e. 3,600,000 and 60,000 ms).
        LocationRequest coarse = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(1 * 60 * 60 * 1000L)
                .setFastestInterval(1 * 60 * 1000L);

        builder.addLocationRequest(fine);
        builder.addLocationRequest(coarse);

        return builder.build();
    }

    /**
     * Determines if our current location Location instance is stale
     * @param location the Location instance to compare against
     * @return true if it hasn't been updated recently, false otherwise
     */
    public final boolean isStale(final Location location) {
        if (location == null) {
            return true;
        }
        long now = System.currentTimeMillis();

        // Ten minutes is 600,000 ms. Location.getTime() is wall-clock UTC milliseconds, the same
        // base as System.currentTimeMillis(), so a fix from 11 minutes ago is stale.
        final long fresh = 10 * 60 * 1000L;

        return now - location.getTime() > fresh;
    }

    public final void onSettingsResult(final Task<LocationSettingsResponse> task) {
        try {
            // getResult rethrows an ApiException when the settings are not met. Only
            // RESOLUTION_REQUIRED is cast to ResolvableApiException so the listener can prompt the
            // user. Every other status reports unavailable.
            task.getResult(ApiException.class);

            if (listener != null) {
                listener.onLocationSettingsSatisfied();
            }

            refreshLocation();
        } catch (ApiException e) {
            int status = e.getStatusCode();

            if (status == CommonStatusCodes.RESOLUTION_REQUIRED) {
                if (listener != null) {
                    listener.onLocationSettingsResolutionRequired((ResolvableApiException)e);
                }
            } else {
                if (listener != null) {
                    listener.onLocationSettingsUnavailable();
                }
            }
        }
    }

    public final void onLocationFailure(final Exception ex) {
        if (listener != null) {
            listener.onLocationUpdated(null);
        }
    }

    public final boolean isBetterLocation(final Location location) {
        if (lastLocation == null) {
            // first fix! yay!
            return true;
        }

        final int TWO_MINUTES = 1000 * 60 * 2;

        // A fix more than two minutes newer always wins, and one more than two minutes older
        // always loses. Within that window accuracy decides, where a larger radius is worse. A
        // more accurate fix wins even if slightly older, and a newer fix wins unless it is more
        // than 200 worse. Example: a fix 90 s newer at 150 against 20 gives a delta of 130 and is
        // accepted; at 250 the delta is 230 and it is rejected.
        long timeDelta = location.getTime() - lastLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // first check time to make a time judgement
        if (isSignificantlyNewer) {
            // much newer, definitely take it
            return true;
        } else if (isSignificantlyOlder) {
            // definitely older, don't take it
            return false;
        }

        // greater means less accuracy by default
        int accuracyDelta = (int)(location.getAccuracy() - lastLocation.getAccuracy());
        // The cast truncates toward zero, so differences under 1 count as equal. For example, 5.7
        // against 5.0 gives 0, which is neither more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isMoreAccurate = accuracyDelta < 0;

        // now do time + accuracy check
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate) { // don't take less accurate if it's much less accurate
            return true;
        }

        return false;
    }

    /**
     * @return lastLocation; if none is cached yet, the last known location is requested from the location client for later calls
     */
    @SuppressWarnings("ResourceType")
    public Location getLastLocation() {
        // The first call returns null. The lookup fills lastLocation asynchronously for later
        // calls, and a null result leaves it unset.
        if (lastLocation == null) {
            if (PermissionUtil.isPermissionGroupGranted(context, PermissionGroup.LOCATION)) {
                final AppointmentLocationTracker me = this;
                me.locationClient.getLastLocation().addOnSuccessListener(me::cacheLocation);
            }
        }

        return lastLocation;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

        // Clearing the listener stops callbacks into a destroyed owner.
        owner.getLifecycle().removeObserver(this);

        this.listener = null;
    }

    public void attachListener(LifecycleOwner owner, ArrivalLocationListener listener) {
        if (listener != null) {
            owner.getLifecycle().addObserver(this);
            this.listener = listener;
        }

        refreshLocation();
    }



    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            updateLocation(result.getLastLocation());
        }
    };

    public final void cacheLocation(Location location) {
        if (location != null) {
            this.lastLocation = location;
        }
    }

    public final void onFreshLocation(Location location) {
        if (location == null) {
            // no last known location, so request updates from the fused location client
            LocationRequest fine = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000L)
                    .setFastestInterval(5000L);

            // Updates arrive on the main looper. updateLocation removes them after the first
            // result, so this yields a single fresh fix.
            locationClient.requestLocationUpdates(fine, locationCallback, context.getMainLooper());
        } else {
            updateLocation(location);
        }
    }

    public final void updateLocation(Location loc) {
        if (locationClient != null) {
            // Cancels any pending update request so each request produces one callback. The
            // listener receives the kept location, which is the earlier one when the new fix is
            // rejected.
            locationClient.removeLocationUpdates(locationCallback);
        }

        // see if this location qualifies as better / new. if so save it.
        if (isBetterLocation(loc)) {
            this.lastLocation = loc;
        }

        // notify the listener of the update
        if (this.listener != null) {
            this.listener.onLocationUpdated(this.lastLocation);
        }
    }
}
