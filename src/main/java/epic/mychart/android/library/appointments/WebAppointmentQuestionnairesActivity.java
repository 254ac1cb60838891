/*
 * Opens a questionnaire in web content. createIntent packs the URL and organization into extras,
 * and readIntentExtras unpacks them, sets the title and button mode, and queues a Questionnaire
 * web session with the URL as its single parameter. A blank URL shows a server error instead of
 * loading anything. When the web workflow completes, the result is marked as success.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * An appointment's questionnaire in web content, opened at its URL in the appointment's
 * organization. A completed questionnaire returns RESULT_OK so the appointment reloads.
 */
public class WebAppointmentQuestionnairesActivity extends JavaScriptWebViewActivity {

    /**
     * Both keys start with the class name so they cannot collide with other extras in the same
     * intent.
     */
    private static final String EXTRA_URL = "epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#url";
    private static final String EXTRA_ORGANIZATION = "epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#org";

    /** Null without a URL. */
    public static Intent createIntent(Context context, String baseUrl, OrganizationInfo organizationInfo) {
        // A null context also gives null, so callers must check the result before starting an
        // activity.
        if (context == null || StringUtils.isNullOrWhiteSpace(baseUrl)) {
            return null;
        }
        Intent intent = new Intent(context, WebAppointmentQuestionnairesActivity.class);
        intent.putExtra(EXTRA_URL, baseUrl);
        intent.putExtra(EXTRA_ORGANIZATION, organizationInfo);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        String url = intent.getStringExtra(EXTRA_URL);
        OrganizationInfo organization = intent.getParcelableExtra(EXTRA_ORGANIZATION);
        // A missing organization is replaced by a non-external OrganizationInfo, so the later
        // isExternal and getOrganizationID calls never run on null.
        organizationInfo = organization == null ? new OrganizationInfo("", "", false) : organization;

        buttonType = 2;
        titleOverride = getString(R.string.wp_appointments_questionnaire_dialog_title);
        loadingContainer = findViewById(R.id.Loading_Container);

        if (StringUtils.isNullOrWhiteSpace(url)) {
            showServerError();
            return;
        }
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("url", url));
        // The external flag and the organization ID both come from organizationInfo, which is the
        // defaulted object when the intent carried no organization.
        queueWebSessionDefault("Questionnaire", parameters, true, organizationInfo.isExternal(), organizationInfo.getOrganizationID());
    }

    @Override
    public void prepareContent() {
        // Uses the titleOverride that readIntentExtras set from the questionnaire title string.
        setTitle(titleOverride);
    }

    @Override
    public void onWorkflowComplete(Uri uri) {
        super.onWorkflowComplete(uri);
        // Runs after the base handling, so the success result is set whatever the base class did
        // with the URI.
        setResultCode(true);
    }
}
