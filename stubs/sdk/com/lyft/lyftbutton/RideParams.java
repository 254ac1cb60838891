// Stand-in for the Lyft Android SDK (com.lyft:lyft-android-sdk, not served by Maven Central):
// pickup, drop-off and ride type of a Lyft ride. Only what the app calls.
package com.lyft.lyftbutton;

import com.lyft.deeplink.RideTypeEnum;

public class RideParams {
    private final Double pickupLatitude;
    private final Double pickupLongitude;
    private final Double dropoffLatitude;
    private final Double dropoffLongitude;
    private final RideTypeEnum rideType;

    private RideParams(Builder b) {
        pickupLatitude = b.pickupLatitude;
        pickupLongitude = b.pickupLongitude;
        dropoffLatitude = b.dropoffLatitude;
        dropoffLongitude = b.dropoffLongitude;
        rideType = b.rideType;
    }

    public Double getPickupLatitude() { return pickupLatitude; }
    public Double getPickupLongitude() { return pickupLongitude; }
    public Double getDropoffLatitude() { return dropoffLatitude; }
    public Double getDropoffLongitude() { return dropoffLongitude; }
    public RideTypeEnum getRideType() { return rideType; }

    public static class Builder {
        private Double pickupLatitude;
        private Double pickupLongitude;
        private Double dropoffLatitude;
        private Double dropoffLongitude;
        private RideTypeEnum rideType = RideTypeEnum.STANDARD;

        public Builder setPickupLocation(double latitude, double longitude) {
            pickupLatitude = latitude;
            pickupLongitude = longitude;
            return this;
        }

        public Builder setDropoffLocation(double latitude, double longitude) {
            dropoffLatitude = latitude;
            dropoffLongitude = longitude;
            return this;
        }

        public Builder setRideTypeEnum(RideTypeEnum rideType) {
            this.rideType = rideType;
            return this;
        }

        public RideParams build() {
            return new RideParams(this);
        }
    }
}
