// Stand-in for the Lyft Android SDK (com.lyft:lyft-android-sdk, not served by Maven Central):
// the ride types a Lyft ride request can ask for. Only what the app calls.
package com.lyft.deeplink;

public enum RideTypeEnum {
    STANDARD("lyft"),
    LINE("lyft_line"),
    PLUS("lyft_plus");

    private final String rideTypeKey;

    RideTypeEnum(String rideTypeKey) {
        this.rideTypeKey = rideTypeKey;
    }

    public String getRideTypeKey() {
        return rideTypeKey;
    }
}
