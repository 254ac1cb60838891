/*
 * Hosts the setup flow that asks for location permission and for opting in to arrival reminders.
 * createIntent returns an intent only for three access results, and null for any other. The first
 * screen is the permissions fragment while permissions still need requesting, otherwise the
 * reminder fragment. Answers arrive through respondToReminder: opting in attaches a location
 * listener to the tracker, and declining saves a null response and shows a toast. Backing out of
 * the first screen counts as declining.
 */
package epic.mychart.android.library.location.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AccessResult;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.AppointmentLocationTracker;
import epic.mychart.android.library.location.fragments.AppointmentArrivalPermissionsFragment;
import epic.mychart.android.library.location.fragments.AppointmentArrivalReminderFragment;
import epic.mychart.android.library.location.interfaces.AppointmentArrivalReminderListener;
import epic.mychart.android.library.utilities.LocationUtil;

/**
 * Activity to embed the reminder & permissions flows for appointment arrival
 */
public class AppointmentArrivalSetupActivity extends AppointmentArrivalActivity implements AppointmentArrivalReminderListener {

    public UserContext userContext;
    
    /**
     * Retrieve an intent to start this activity with
     */
    public static Intent createIntent(Context context, UserContext userContext) {

        //Validate the context information before showing
        AccessResult accessResult = AppointmentLocationManager.getAccessResult(context);
        // A missing feature setting or app permission still opens setup so the user can fix it;
        // any other result gives null, which callers must check.
        if(accessResult == AccessResult.ACCESS_ALLOWED  ||
            accessResult == AccessResult.FEATURE_SETTING_DISABLED ||
            accessResult == AccessResult.MISSING_APP_PERMISSION) {
            Intent intent = new Intent(context, AppointmentArrivalSetupActivity.class);
            intent.putExtra("userContext", userContext);
            return intent;
        }

        return null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3101 triggers the broadcast, but every result still reaches the base
        // handler.
        if (requestCode == 3101) {
            // Communicate out to any listeners that they should recheck perms
            BroadcastManager.sendLocalBroadcast(this, "epic.mychart.android.library.broadcast.AppointmentArrivalSetupActivity#ACTION_PERMISSION_SETTING_CHANGED");
        }

        super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Fragment createInitialFragment() {
        
        // Decides once, at first creation, which of the two screens starts the flow.
        if (LocationUtil.shouldRequestPermissions()) {
            return AppointmentArrivalPermissionsFragment.newInstance(userContext);
        } else {
            return AppointmentArrivalReminderFragment.newInstance(userContext);
        }
    }

    @Override
    public UserContext getUserContext() {
        return userContext;
    }

    /**
     * Called from handleBackNavigation when the back stack is empty, so back on the first screen
     * saves a declined response and shows the toast.
     */
    @Override
    public void cancelWorkflow() {
        //Decline it with no action.
        respondToReminder(false);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // There is no hasExtra check; a missing extra leaves userContext null, so the base skips
        // theming and the first fragment receives null.
        userContext = intent.getParcelableExtra("userContext");
    }

    @Override
    public void respondToReminder(boolean optIn) {
        if (optIn) {
            // Opting in saves no response here; it attaches a listener created by the manager for
            // this activity to the tracker instance.
            AppointmentLocationTracker.getInstance(AppointmentArrivalSetupActivity.this).attachListener(AppointmentArrivalSetupActivity.this, AppointmentLocationManager.createLocationListener(AppointmentArrivalSetupActivity.this));
        } else {
            // A decline is stored as a null opt-in response.
            AppointmentLocationManager.saveOptInResponse(AppointmentArrivalSetupActivity.this, null);
            ToastUtil.makeText(this, R.string.wp_appointment_arrival_decline_reminder, Toast.LENGTH_LONG).show();
        }
    }
}
