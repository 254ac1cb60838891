package epic.mychart.android.library.prelogin.organizationSelection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.brivitra.patientengagement.authentication.login.activities.LoginActivity;

import epic.mychart.android.library.R;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.prelogin.WebServerListActivity;
import epic.mychart.android.library.prelogin.WebServerPreferences;
import epic.mychart.android.library.utilities.PreferenceUtils;

/**
 * Picking the organization to log in to: the phonebook list, and the organization picked goes to
 * the user's organizations and to its login screen. An organization can also be chosen by
 * scanning its QR code (an org-select link) with the device camera.
 */
public class OrgSelectionActivity extends WebServerListActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OrgSelectionActivity.class);
    }

    /**
     * Opens the device camera, which opens the scanned org-select link in the app. When the device
     * has no camera app the user is told.
     */
    public static void openQrCodeScanner(Context context) {
        Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        if (!(context instanceof Activity)) {
            camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(camera);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.wp_device_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServerSelected(WebServer server) {
        WebServerPreferences.addPreferredOrgId(server.getOrgId());
        PreferenceUtils.putString("PrefOrgId", server.getOrgId());
        Intent login = new Intent(this, LoginActivity.class);
        login.putExtra("OrgSelected", server.getOrgId());
        startActivity(login);
        finish();
    }
}
