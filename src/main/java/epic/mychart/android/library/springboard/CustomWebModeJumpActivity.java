/*
 * Opens a custom feature as a portal page in a web view, chosen by its web mode. The caller builds
 * the launch intent with createIntent, which packs the title and mode as extras. readIntentExtras
 * reads them back and either starts a "custommode" web session with a "mode" parameter or shows an
 * error and closes. prepareContent later applies the title.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a custom feature that is a portal page in a given web mode: a signed-in web session is
 * started in "custommode" with that mode, under the feature's title.
 */
public class CustomWebModeJumpActivity extends JavaScriptWebViewActivity {

    private static final String EXTRA_TITLE = "epic.mychart.android.library.springboard.CustomWebModeJumpActivity#title";
    private static final String EXTRA_WEB_MODE = "epic.mychart.android.library.springboard.CustomWebModeJumpActivity#webMode";

    public String webMode;

    public static Intent createIntent(Context context, String title, String webMode) {
        Intent intent = new Intent(context, CustomWebModeJumpActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WEB_MODE, webMode);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // The fields are set after super returns, so these values replace anything the base class
        // gave the same fields.
        super.readIntentExtras(intent);

        buttonType = BUTTON_CLOSE;
        titleOverride = intent.getStringExtra(EXTRA_TITLE);
        webMode = intent.getStringExtra(EXTRA_WEB_MODE);

        // A null, empty or whitespace-only mode (such as " ") takes this branch.
        if (StringUtils.isNullOrWhiteSpace(webMode)) {
            // Without a mode there is no page to open.
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The mode travels as the session's "mode" parameter, so an intent built with webMode
            // "x" opens "custommode" with mode=x.
            List<Parameter> parameters = new ArrayList<>();
            parameters.add(new Parameter("mode", webMode));
            startWebSession("custommode", parameters, true);
        }
    }

    @Override
    public void prepareContent() {
        // A blank or missing title leaves the title the base class set.
        if (!StringUtils.isNullOrWhiteSpace(titleOverride)) {
            setTitle(titleOverride);
        }
    }
}
