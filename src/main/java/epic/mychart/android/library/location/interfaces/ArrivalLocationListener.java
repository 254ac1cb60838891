package epic.mychart.android.library.location.interfaces;

import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Told by the location tracker about the device's location and about the location settings
 * check. The tracker calls the first four methods; each leads by default to the shorter hook a
 * listener may implement instead.
 */
public interface ArrivalLocationListener {

    /** A new location, or null when none could be found. */
    default void onLocationUpdated(Location location) {
        onArrivalLocation(location);
        if (location != null) {
            onLocationUpdate(location);
        }
    }

    /** The location settings allow tracking. */
    default void onLocationSettingsSatisfied() {
    }

    /** The location settings need a change the patient can make through the given resolution. */
    default void onLocationSettingsResolutionRequired(ResolvableApiException exception) {
        onResolutionRequired(exception);
    }

    /** The location settings cannot be changed to allow tracking. */
    default void onLocationSettingsUnavailable() {
        onLocationSettingsFailed();
    }

    /** Hook: a location was found. */
    default void onLocationUpdate(Location location) {
    }

    /** Hook: the location the arrival check uses (null when unknown). */
    default void onArrivalLocation(Location location) {
    }

    /** Hook: a settings change is needed. */
    default void onResolutionRequired(ResolvableApiException resolvable) {
        onLocationSettingsFailed();
    }

    /** Hook: tracking is not possible with the current settings. */
    default void onLocationSettingsFailed() {
    }
}
