/*
 * The screen needs only a launch intent. Reading it sets a close button and starts a signed-in web
 * session in the custom mode, with the family access mode as its one parameter, and prepareContent
 * sets the title.
 */
package epic.mychart.android.library.familyaccess;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal's family access page (sharing one's record with family members), in a signed-in web
 * view.
 */
public class WebFamilyAccessActivity extends JavaScriptWebViewActivity {

    private static final String WEB_MODE = "familyaccess";

    public static Intent createIntent(Context context) {
        return new Intent(context, WebFamilyAccessActivity.class);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // Set after super.readIntentExtras, so any button type the base read from the intent is
        // replaced by a close button.
        buttonType = BUTTON_CLOSE;
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("mode", WEB_MODE));
        startWebSession("custommode", parameters, true);
    }

    @Override
    public void prepareContent() {
        // Set title
        setTitle(getString(R.string.wp_family_access_title));
    }
}
