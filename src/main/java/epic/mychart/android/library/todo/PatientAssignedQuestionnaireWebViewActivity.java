package epic.mychart.android.library.todo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A web view for answering patient assigned questionnaires. This activity is similar to the JavaScriptWebViewActivity
 * except it detects a few url's and redirects to apis for sending and canceling todo questionnaires. This activity
 * handles marking the todo complete as part of handling the survey being completed.
 */
public class PatientAssignedQuestionnaireWebViewActivity extends JavaScriptWebViewActivity {
    public String taskId;
    public String questionnaireId;
    public String taskInstant;

    /**
     * The extra keys here must match the ones readIntentExtras reads. taskInstant may be an empty
     * string, which submitQuestionnaire later reports as a persistent questionnaire.
     */
    public static Intent createIntent(Context context, String questionnaireId, String taskId, String taskInstant) {
        Intent intent = new Intent(context, PatientAssignedQuestionnaireWebViewActivity.class);
        intent.putExtra("svyQtn", questionnaireId);
        intent.putExtra("taskID", taskId);
        intent.putExtra("taskInstant", taskInstant);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);

        // buttonType and titleOverride are set before the extras are checked. prepareContent later
        // uses titleOverride as the screen title.
        buttonType = 2;
        titleOverride = BaseFeatureType.QUESTIONNAIRES.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);

        questionnaireId = intent.getStringExtra("svyQtn");
        taskId = intent.getStringExtra("taskID");
        taskInstant = intent.getStringExtra("taskInstant");

        // Make sure that we have the info necessary to load the feature
        if (StringUtils.isNullOrWhiteSpace(questionnaireId) || TextUtil.isNullOrEmpty(taskId)
                || taskInstant == null) {  // Empty is acceptable, null isn't
            // questionnaireId needs non-whitespace text and taskId must be non-empty, but
            // taskInstant only has to be non-null. Missing data shows a generic server error and
            // closes without loading anything.
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Build the list of request params we need to send.
            List parameters = new ArrayList();
            parameters.add(new Parameter("mode", "questionnaire"));
            parameters.add(new Parameter("link", "1"));
            parameters.add(new Parameter("src", "list"));
            parameters.add(new Parameter("svyQtn", questionnaireId));
            parameters.add(new Parameter("sourceActivity", "ToDo"));

            // The five parameters above ask the web session for questionnaire mode and name svyQtn
            // as the questionnaire to open.
            startWebSession("custommode", parameters, true);
        }
    }

    @Override
    public void prepareContent() {
        setTitle(titleOverride);
    }

    @Override
    public void handleWorkflowUrl(String url) {
        if (!logoutPageReached) {
            // Only qtnStatus matters. A URL without it, or with any other value, is ignored, and
            // so is every URL once logoutPageReached is set.
            String status = Uri.parse(url).getQueryParameter("qtnStatus");
            if (status != null) {
                if (status.equals("finished")) {
                    setResultCode(true);
                    submitQuestionnaire();
                } else if (status.equals("cancelled")) {
                    // A cancelled questionnaire logs out and finishes without setting a result or
                    // touching the task status.
                    logout();
                    finish();
                }
            }
        }
    }

    public final void submitQuestionnaire() {
        IToDoComponentAPI todoComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        if (todoComponent != null) {
            todoComponent.updateTaskStatus(ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient()), this, this.taskId, this.taskInstant, 1, 0);
        }

        Intent intent = new Intent();
        // An empty taskInstant makes this extra true: "" gives true, while any non-empty instant
        // gives false. This relies on readIntentExtras having already rejected a null taskInstant.
        intent.putExtra("RESULT_EXTRA_IS_PERSISTENT_QUESTIONNAIRE", this.taskInstant.isEmpty());

        setResult(Activity.RESULT_OK, intent);

        logout();
        finish();
    }
}
