/*
 * Builds a small prompt in code, with a message and an accept and a decline button, and keeps the
 * UserContext in its arguments bundle. Each button calls respond. respond passes the answer to the
 * hosting activity when that activity implements AppointmentArrivalReminderListener. A decline
 * also closes the activity with RESULT_CANCELED. The fragment has to be created through
 * newInstance, or getUserContext returns null.
 */
package epic.mychart.android.library.location.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.interfaces.AppointmentArrivalReminderListener;

/**
 * Offers to check the patient in when the device finds them at the appointment's place. The
 * answer goes to the hosting activity.
 */
public class AppointmentArrivalReminderFragment extends Fragment {

    /**
     * Bundle key for the UserContext. newInstance writes it and getUserContext reads it, so both
     * must use this same key.
     */
    private static final String KEY_USER_CONTEXT = ".location.fragments.AppointmentArrivalReminderFragment#userContext";

    public static AppointmentArrivalReminderFragment newInstance(UserContext userContext) {
        AppointmentArrivalReminderFragment fragment = new AppointmentArrivalReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER_CONTEXT, userContext);
        // The value goes into the arguments rather than a field so that it is restored when the
        // system re-creates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    public UserContext getUserContext() {
        Bundle arguments = getArguments();
        // Null when the fragment was created without arguments, meaning without newInstance.
        return arguments == null ? null : arguments.getParcelable(KEY_USER_CONTEXT);
    }

    @Nullable
    private AppointmentArrivalReminderListener getListener() {
        Activity activity = getActivity();
        // The host is looked up at each answer rather than cached. A detached fragment (null
        // activity), or a host that does not implement the interface, just skips the callback.
        return activity instanceof AppointmentArrivalReminderListener ? (AppointmentArrivalReminderListener) activity : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Converts 24dp to pixels for the display's density. For example, at density 3.0 it gives
        // 72 px, and the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText(R.string.wp_appointment_arrival_reminder_message);
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button accept = new Button(context);
        accept.setText(R.string.wp_appointment_arrival_reminder_accept);
        accept.setOnClickListener(v -> respond(true));
        root.addView(accept, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button decline = new Button(context);
        decline.setText(R.string.wp_appointment_arrival_reminder_decline);
        decline.setOnClickListener(v -> respond(false));
        root.addView(decline, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The listener hears the answer first. A decline then finishes the activity, even when no
     * listener was found. An accept leaves the activity open for the listener to act on.
     */
    private void respond(boolean optIn) {
        AppointmentArrivalReminderListener listener = getListener();
        if (listener != null) {
            listener.respondToReminder(optIn);
        }
        Activity activity = getActivity();
        if (!optIn && activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
