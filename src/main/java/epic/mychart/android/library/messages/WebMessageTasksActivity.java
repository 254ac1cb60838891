package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a message task in a web view. mode picks the web workflow, the button type and the title.
 */
public class WebMessageTasksActivity extends JavaScriptWebViewActivity {
    public String mode = null;

    /**
     * Creates the intent needed to launch a WebMessageTasksActivity.
     *
     * @param context   The context in which we are launching the activity.
     * @param mode      An indicator of what type of task we are completing.
     * @param messageId The message id associated with the task.
     * @param taskId    The task id of a questionnaire or scheduling task.
     * @param organizationInfo The organization info associated with the message (and task) we'd like to launch
     *                         the activity with.
     * @return the intent, or null if there is no context
     */
    public static Intent createIntent(Context context, String mode, String messageId, String taskId, OrganizationInfo organizationInfo) {
        if (context == null) {
            return null;
        }
        // These keys must match those read in readIntentExtras. organizationInfo may be null here;
        // a placeholder replaces it there.
        Intent intent = new Intent(context, WebMessageTasksActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#modekey", mode);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#messageidkey", messageId);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#taskidkey", taskId);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#orgkey", organizationInfo);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        mode = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#modekey");
        String messageId = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#messageidkey");
        String taskId = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#taskidkey");
        organizationInfo = intent.getParcelableExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#orgkey");
        // A missing organization gets a placeholder, so the calls on organizationInfo below never
        // hit null.
        if(organizationInfo == null){
            organizationInfo = new OrganizationInfo("", "", false);
        }

        // The mode is mapped before the blank check, so a null mode gives code 0 and an empty
        // title.
        buttonType = getModeCode(mode);
        titleOverride = getModeTitle(mode);
        loadingContainer = findViewById(R.id.Loading_Container);

        // A blank mode has no workflow to start, so the server error is shown instead.
        if (StringUtils.isNullOrWhiteSpace(mode)) {
            showServerError();
        } else {
            // If any of these are passed in as empty strings, treat them as if they were not passed in at all.
            List<Parameter> params = new ArrayList<>();
            // Each id becomes a web parameter: the message id as "mid", the task id as "task".
            if (!TextUtil.isNullOrEmpty(messageId)) params.add(new Parameter("mid", messageId));
            if (!TextUtil.isNullOrEmpty(taskId)) params.add(new Parameter("task", taskId));

            queueWebSessionDefault(mode, params, true, organizationInfo.isExternal(), organizationInfo.getOrganizationID());
        }
    }

    /**
     * Matching ignores case. "Questionnaire" and "HistoryQuestionnaire" give 2, "Ticket" gives 1,
     * anything else (including null) gives 0.
     */
    public int getModeCode(String mode) {
        if (mode == null) {
            return 0;
        }
        if (mode.equalsIgnoreCase("Questionnaire") ||
                mode.equalsIgnoreCase("HistoryQuestionnaire")) {
            return 2;
        } else if (mode.equalsIgnoreCase("Ticket")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Uses the same mode matching as getModeCode. Unknown or null modes get an empty title.
     */
    public String getModeTitle(String mode) {
        if (mode == null) {
            return "";
        }
        if (mode.equalsIgnoreCase("Questionnaire") ||
                mode.equalsIgnoreCase("HistoryQuestionnaire")) {
            return BaseFeatureType.QUESTIONNAIRES.getName(this);
        } else if (mode.equalsIgnoreCase("Ticket")) {
            return BaseFeatureType.WEB_SCHEDULE_APPOINTMENT.getName(this);
        } else {
            return "";
        }
    }

    @Override
    public void prepareContent() {
        setTitle(titleOverride);
    }

    @Override
    public void handleWorkflowUrl(String url){
        super.handleWorkflowUrl(url);

        // Only the questionnaire modes set a result when a workflow URL is handled.
        if(mode.equalsIgnoreCase("Questionnaire") || mode.equalsIgnoreCase("HistoryQuestionnaire"))
            setResultCode(true);
    }

    @Override
    public void logoutFromWorkflow() {
        // Back first walks the web history and clears backHandled. Logout only happens when the
        // web view has nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            backHandled.set(false);
        } else {
            logout();
        }
    }

    @Override
    public void navigateBack() {
        checkChildOrgPopup();
    }
}
