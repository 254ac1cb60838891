/*
 * Maps each kind of Google Fit health data to the OAuth read scope URI it needs. GoogleFitUtils
 * picks one constant for each flowsheet row, and callers take either the raw URI or a Play
 * services Scope built from it.
 */
package epic.mychart.android.library.healthlinks;

import com.google.android.gms.common.api.Scope;

/**
 * The Google Fit OAuth scope that grants read access to one kind of health data.
 */
public enum GoogleFitScope {
    BODY("https://www.googleapis.com/auth/fitness.body.read"),
    ACTIVITY("https://www.googleapis.com/auth/fitness.activity.read"),
    HEART_RATE("https://www.googleapis.com/auth/fitness.heart_rate.read"),
    BLOOD_PRESSURE("https://www.googleapis.com/auth/fitness.blood_pressure.read"),
    BLOOD_GLUCOSE("https://www.googleapis.com/auth/fitness.blood_glucose.read"),
    OXYGEN_SATURATION("https://www.googleapis.com/auth/fitness.oxygen_saturation.read"),
    BODY_TEMPERATURE("https://www.googleapis.com/auth/fitness.body_temperature.read");

    private final String scopeUri;

    GoogleFitScope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    /**
     * Builds a new Scope from the URI on every call; no Scope object is cached.
     */
    public Scope getScope() {
        return new Scope(scopeUri);
    }
}
