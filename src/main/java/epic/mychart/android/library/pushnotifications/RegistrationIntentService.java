/*
 * Registers this device's Firebase push token with the server as background work queued through
 * JobIntentService. onHandleWork stops early when no sender id is set, or when no sync is pending
 * and notifications are disabled. Otherwise it clears the device token and registers a token
 * passed in by CustomFcmListenerService, or asks Firebase for one. Token fetch failures and each
 * save callback call completeRegistration, which clears the registration alert on a complete sync,
 * marks the token as sent, and broadcasts the result locally. Fetching finishes in a Firebase task
 * callback, after onHandleWork has already returned.
 */
package epic.mychart.android.library.pushnotifications;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;

import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertFactory;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.FirebaseConfigHelper;
import epic.mychart.android.library.utilities.TextUtil;

/**
 * An {@link JobIntentService} subclass for handling asynchronous task requests in a service on a
 * separate handler thread.
 */
public class RegistrationIntentService extends JobIntentService {

     /** Job-ID for JobIntentService. Should be unique token. */
     public static final int JOB_ID = 1293831120;

    /**
     * A public no-argument constructor lets Android create the service.
     */
    public RegistrationIntentService() {
    }

    public static void enqueueRegistration(Context context, Intent intent) {
        // Every enqueue uses the same JOB_ID, as JobIntentService expects for one service class.
        enqueueWork(context, RegistrationIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Device device = DeviceStorage.getDevice();

        // With no sender id configured, work ends at once with no broadcast and the alert left as
        // it is.
        if (TextUtil.isNullOrEmpty(device.getSenderId())) return;

        device.setPnStatus(Device.loadPnStatus());
        // When a token sync is already pending, the permission check and status update are skipped
        // so the sync goes ahead.
        if (!DeviceStorage.needsPnTokenSync()) {
            //If notifications are not turned on - do not register
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                return;
            }
            // The first run with notifications enabled turns an UNKNOWN status into ON, both on
            // the device and in storage.
            if (device.getPnStatus() == Device.PnStatus.UNKNOWN) {
                device.setPnStatus(Device.PnStatus.ON);
                Device.savePnStatus(Device.PnStatus.ON);
            }
        }

        // The token on this device object is blanked before a new one is obtained, so a failed
        // attempt does not leave the old value on it.
        device.setPnToken("");

        if (intent.hasExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN)) {
            String token = intent.getStringExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN);
            // An empty token in the extra falls through to fetching one from Firebase.
            if (!TextUtil.isNullOrEmpty(token)) {
                registerToken(token);
                return;
            }
        }

        fetchFirebaseToken();
    }

    public final void fetchFirebaseToken() {
        FirebaseApp app = FirebaseConfigHelper.getFirebaseApp(this);

        // A missing Firebase app counts as a failed registration and is still broadcast.
        if (app == null) {
            completeRegistration(false);
            return;
        }

        FirebaseMessaging messaging = app.get(FirebaseMessaging.class);
        if(messaging == null) {
            // This library has not been setup in the app
            completeRegistration(false);
            return;
        }

        // The listener runs when the asynchronous task completes, not within this call.
        messaging.getToken().addOnCompleteListener(this::onTokenTaskComplete);
    }

    public final void onTokenTaskComplete(Task<String> task) {
        // Because of &&, getResult is only read after isSuccessful, as the Tasks API throws when
        // reading the result of a failed task.
        boolean isTokenComplete = task.isSuccessful() && !TextUtil.isNullOrEmpty(task.getResult());
        if(isTokenComplete) {
            registerToken(task.getResult());
        }
        else { // Could not create a new token
            completeRegistration(false);
        }
    }

    public final void registerToken(String token){
        DeviceStorage.getDevice().setPnToken(token);
        // Whether the device was saved before is captured here and passed to saveDevice; a first
        // successful save then sets the flag so later calls pass true.
        final boolean pnEnabled = Device.isDeviceSaved();
        AccountSettingsFeatures.saveDevice(DeviceStorage.getDevice(), pnEnabled, new AccountSettingsFeatures.SaveDeviceListener() {
            @Override
            public void OnServerError(final ServiceError e) {
                completeRegistration(false);
            }

            @Override
            public void onFailSave() {
                completeRegistration(false);
            }

            @Override
            public void onSave() {
                if (!pnEnabled) {
                    Device.setDeviceSaved(true);
                }
                completeRegistration(true);
            }
        });
    }

    /**
     *
     * Writes out status to  DeviceStorage in the form a flag
     * Writes out status to  LocalBroadcastManager in the form a broadcast
     *
     * @param registrationSuccessful true if sync was successful and token was synced to server.
     */
    public final void completeRegistration(boolean registrationSuccessful) {

        // The registration alert for the current session patient is removed only after a
        // successful sync with no further sync pending, and an empty alert from AlertFactory is
        // then added.
        if (registrationSuccessful && !DeviceStorage.needsPnTokenSync()) {
            //Token has been synced - remove the Push Notification registration alert
            AlertManager.getInstance().removeAlertType(getApplicationContext(), (WPPatient) SessionContext.getPatientContext().getPatient(),
                    AlertType.PUSH_NOTIFICATION_REGISTRATION);
            AlertManager.getInstance().addAlert(getApplicationContext(),
                    AlertFactory.createEmptyAlert());
        }
        // The token is marked sent and the broadcast goes out whether registration succeeded or
        // failed.
        DeviceStorage.markPnTokenSent();
        sendRegistrationBroadcast(registrationSuccessful);
    }

    /**
     * Broadcast a result to anyone listening for the registration
     * @param registrationSuccessful true if registration was successful.
     */
    public final void sendRegistrationBroadcast(boolean registrationSuccessful) {
        Intent registrationCompleteIntent = new Intent("epic.mychart.android.library.broadcast.RegistrationIntentService#ACTION_PUSH_NOTIFICATION_REGISTRATION_COMPLETE");
        // Listeners read the boolean result from this extra on the registration-complete action.
        registrationCompleteIntent.putExtra("RegistrationIntentService#EXTRA_PUSH_NOTIFICATION_REGISTRATION_RESULT", registrationSuccessful);

        BroadcastManager.sendLocalBroadcast(this, registrationCompleteIntent);
    }

}
