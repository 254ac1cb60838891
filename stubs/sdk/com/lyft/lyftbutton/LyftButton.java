// Stand-in for the Lyft Android SDK (com.lyft:lyft-android-sdk, not served by Maven Central):
// the "Ride with Lyft" button view. It shows a label; no price/ETA lookup is made (the SDK would
// ask Lyft's servers). Only what the app calls.
package com.lyft.lyftbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lyft.networking.ApiConfig;

public class LyftButton extends FrameLayout {
    private final TextView label;
    private ApiConfig apiConfig;
    private RideParams rideParams;

    public LyftButton(Context context) {
        this(context, null);
    }

    public LyftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("Ride with Lyft");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public void setRideParams(RideParams rideParams) {
        this.rideParams = rideParams;
    }

    public RideParams getRideParams() {
        return rideParams;
    }

    /** Shows the ride type the button will request. */
    public void load() {
        if (rideParams != null && rideParams.getRideType() != null) {
            label.setText("Ride with Lyft (" + rideParams.getRideType().getRideTypeKey() + ")");
        }
    }
}
