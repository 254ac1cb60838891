/*
 * Hosts the check-in workflow. createIntent packs a patient context and check-in data as extras,
 * readIntentExtras restores them, and the base onCreate uses them for theming and the first
 * fragment. If either value is missing the activity finishes. Backing out of the first screen
 * notifies the manager's check-in listener, and destruction resets the manager's check-in flags.
 */
package epic.mychart.android.library.location.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.fragments.SignUpByAccessCodeMapper;
import epic.mychart.android.library.location.models.CheckInData;

/**
 * Activity to embed the checkin workflow view for appointment location checkins
 */
public class AppointmentArrivalCheckInActivity extends AppointmentArrivalActivity {

    public PatientContext patientContext;
    public CheckInData checkInData;
    
    /**
     * Retrieve an intent to start this activity with
     */
    public static Intent createIntent(Context context, PatientContext patientContext, CheckInData checkInData) {

        Intent intent = new Intent(context, AppointmentArrivalCheckInActivity.class);
        // These keys must match the ones readIntentExtras looks for.
        intent.putExtra("patientContext", patientContext);
        intent.putExtra("checkInData", checkInData);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This check runs after super.onCreate, so the first fragment has already been requested
        // with the same null values before finish ends the activity.
        if (patientContext == null || checkInData == null) {
            // Cannot continue without a patient context and check-in data
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, including a finish caused by missing extras, so the check-in
        // flag is cleared and setup may be shown again.
        AppointmentLocationManager.setCheckInInProgress(false);
        AppointmentLocationManager.setCanShowSetup(true);
    }

    @Override
    public Fragment createInitialFragment() {
        return SignUpByAccessCodeMapper.newInstance(patientContext, checkInData);
    }

    @Override
    public UserContext getUserContext() {
        return patientContext;
    }

    @Override
    public void cancelWorkflow() {
        // Notify the checkin manager that we cancelled our workflow
        AppointmentLocationManager.CheckInWorkflowListener callback = AppointmentLocationManager.getCheckInWorkflowListener();
        // With no listener registered, cancelling notifies no one.
        if (callback != null) {
            callback.didCancelCheckInWorkflow();
        }
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // A missing extra leaves the field null, which onCreate then treats as fatal.
        if (intent.hasExtra("patientContext")) {
            patientContext = intent.getParcelableExtra("patientContext");
        }

        if (intent.hasExtra("checkInData")) {
            checkInData = intent.getParcelableExtra("checkInData");
        }
    }

    
    @Override
    public boolean allowPopUpInterruptions(){
        return false;
    }
    
}
