/*
 * Immutable latitude, longitude and integer altitude, compared by value on all three fields, with
 * equals and hashCode kept consistent.
 */
package edu.ralritor.mobile.domain.model;

public final class WaitTimesEntityPosition {
    public final int altitude;
    public final double latitude;
    public final double longitude;

    /**
     * Arguments come as latitude, longitude, altitude, which is not the order the fields are
     * declared in.
     */
    public WaitTimesEntityPosition(double latitude, double longitude, int altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public final int getAltitude() {
        return altitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WaitTimesEntityPosition)) {
            return false;
        }
        WaitTimesEntityPosition waitTimesEntityPosition = (WaitTimesEntityPosition) obj;
        // Unlike ==, Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, which matches
        // Double.hashCode.
        return Double.compare(latitude, waitTimesEntityPosition.latitude) == 0
                && Double.compare(longitude, waitTimesEntityPosition.longitude) == 0
                && altitude == waitTimesEntityPosition.altitude;
    }

    @Override
    public int hashCode() {
        int latitudeHash = Double.hashCode(this.latitude);
        int longitudeHash = Double.hashCode(this.longitude);
        // Expands to 961*latitudeHash + 31*longitudeHash + altitude, wrapping on int overflow.
        // With hashes 1 and 2 and altitude 5 it gives 961 + 62 + 5 = 1028.
        return (31 * ((31 * latitudeHash) + longitudeHash)) + Integer.hashCode(this.altitude);
    }

    @Override
    public String toString() {
        return "ERWaitTimesEntityPosition(latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + ")";
    }
}
