// Stand-in for the Uber rides SDK (com.uber.sdk:rides-android, not served by Maven Central):
// the "Ride there with Uber" button view. The app sets its own click listener. Only what the
// app calls.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RideRequestButton extends FrameLayout {

    public RideRequestButton(Context context) {
        this(context, null);
    }

    public RideRequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Ride there with Uber");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }
}
