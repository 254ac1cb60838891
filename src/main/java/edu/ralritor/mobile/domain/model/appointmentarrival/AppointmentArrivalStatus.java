/*
 * Immutable holder of one arrived flag, compared by identity because equals is inherited.
 */
package edu.ralritor.mobile.domain.model.appointmentarrival;

public final class AppointmentArrivalStatus {
    public final boolean arrived;

    public AppointmentArrivalStatus(boolean arrived) {
        this.arrived = arrived;
    }

    public final boolean getArrived() {
        return arrived;
    }
}
