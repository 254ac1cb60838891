package epic.mychart.android.library.healthlinks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

/**
 * The Health Links screen: an activity holding a HealthLinksFragment, opened from the Health Links
 * deep link (its sourceWorkflow parameter names the task the fragment starts with) and from the
 * health data notifications.
 */
public class HealthLinksActivity extends TitledMyChartActivity {

    /**
     * The task the Health Links screen performs on its own when it opens. The value is what
     * travels in the sourceWorkflow parameter of the deep link.
     */
    public enum SourceWorkflow {
        OTHER("other"),
        HEALTH_CONNECT_ONBOARDING("healthconnectonboarding"),
        JOB_SCHEDULER_DISCONNECT("jobschedulerdisconnect"),
        NEW_PERMISSIONS_REQUIRED("newpermissionsrequired"),
        REQUEST_BACKGROUND_ACCESS("requestbackgroundaccess");

        private final String value;

        SourceWorkflow(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching ignores case; a missing or unknown value gives OTHER.
         */
        public static SourceWorkflow getEnum(String value) {
            if (value != null) {
                for (SourceWorkflow workflow : values()) {
                    if (workflow.value.equalsIgnoreCase(value)) {
                        return workflow;
                    }
                }
            }
            return OTHER;
        }
    }

    private static final String EXTRA_SOURCE_WORKFLOW =
            "epic.mychart.android.library.healthlinks.HealthLinksActivity#EXTRA_SOURCE_WORKFLOW";

    private SourceWorkflow workflow = SourceWorkflow.OTHER;
    private boolean connectionChanged;
    private boolean accountChanged;

    public static Intent createIntent(Context context, SourceWorkflow workflow) {
        Intent intent = new Intent(context, HealthLinksActivity.class);
        intent.putExtra(EXTRA_SOURCE_WORKFLOW, workflow.getValue());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String value = intent.getStringExtra(EXTRA_SOURCE_WORKFLOW);
        // A deep link brings its parameters as "queryparameters"; its sourceWorkflow wins.
        ArrayList parameters = intent.getParcelableArrayListExtra("queryparameters");
        if (parameters != null) {
            for (Object o : parameters) {
                Parameter parameter = (Parameter) o;
                if ("sourceWorkflow".equalsIgnoreCase(parameter.getName())) {
                    value = parameter.getValue();
                }
            }
        }
        workflow = SourceWorkflow.getEnum(value);
        super.onCreate(savedInstanceState);
        setTitle(R.string.wp_health_links_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public void setupViews() {
        // A fragment restored after recreation is kept, so the container never holds two.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.wp_general_fragment_container);
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.wp_general_fragment_container, HealthLinksFragment.newInstance(workflow))
                    .commit();
        }
    }

    /**
     * Called by the fragment when a source was linked, unlinked or synced; the caller learns of it
     * through RESULT_OK.
     */
    public void notifyConnectionChanged(boolean changed) {
        connectionChanged = connectionChanged || changed;
        updateResult();
    }

    /**
     * Called by the fragment when the linked account changed.
     */
    public void notifyAccountChanged(boolean changed) {
        accountChanged = accountChanged || changed;
        updateResult();
    }

    private void updateResult() {
        setResult(connectionChanged || accountChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }
}
