/*
 * Immutable holder for one boolean that is fixed when the object is built.
 */
package edu.ralritor.mobile.ui.appointmentarrival;

public final class FeatureFlag {
    public final boolean enabled;

    public FeatureFlag(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the same value as the public enabled field, which cannot change after construction.
     */
    public final boolean isEnabled() {
        return enabled;
    }
}
