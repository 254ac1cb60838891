/*
 * Builds a centered overlay with a spinner above a fixed connecting message, set up the same way
 * by all three constructors through init.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import epic.mychart.android.library.R;

/**
 * Shown over the details while the app checks whether the provider has joined the video visit.
 */
public class VideoConnectingView extends LinearLayout {

    public VideoConnectingView(Context context) {
        super(context);
        init();
    }

    public VideoConnectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoConnectingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Because it is clickable, the overlay takes taps on itself, so they are not passed to
        // views beneath it.
        setClickable(true);
        // Adds 24 dp of padding on every side, converted to pixels by display density and
        // truncated to an int.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView message = new TextView(getContext());
        // Centering the text inside its own view keeps wrapped lines centered, since the parent's
        // gravity only positions the view.
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.wp_appointment_wait_room_provider_connecting);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
