/*
 * Shows screening details in a JavaScript web view. readIntentExtras takes the ExtraParameters
 * list, turns its type parameter into a localized title and starts the screeningdetails web
 * session with the same list, and prepareContent later shows that title. Back presses step through
 * the web history before leaving.
 */
package epic.mychart.android.library.screenings;

import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.healthsummary.Screening;
import epic.mychart.android.library.webapp.Parameter;

import java.util.List;

public class WebScreeningsActivity extends JavaScriptWebViewActivity {

    /**
     * Goes back in the WebView history when possible, otherwise leaves the web session.
     */
    @Override
    public void navigateBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            backHandled.set(false);
        } else {
            checkChildOrgPopup();
        }
    }

    /**
     * Maps a numeric screening type to its title; any type other than TB or Immunizations yields
     * an empty string.
     */
    public final String getScreeningTitle(int type) {
        Screening.ScreeningType screeningType = Screening.ScreeningType.getEnum(type);
        String title = "";
        switch (screeningType) {
            case TB:
                title = getString(R.string.wp_screening_title_tb);
                break;
            case Immunizations:
                title = getString(R.string.wp_screening_title_immhx);
                break;
        }
        return title;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);

        this.buttonType = 1;
        this.loadingContainer = findViewById(R.id.Loading_Container);
        // Reset first so that a list without a type parameter leaves the title blank.
        this.titleOverride = "";
        if (intent != null) {
            List<Parameter> extraParameters = intent.getParcelableArrayListExtra("ExtraParameters");

            // If several type parameters appear, the last one sets the title.
            for (Parameter param : extraParameters) {
                if (param != null && "type".equals(param.getName())) {
                    this.titleOverride = getScreeningTitle(Integer.parseInt(param.getValue()));
                }
            }

            startWebSession("screeningdetails", extraParameters, true);

        }
    }

    @Override
    public void prepareContent() {
        setTitle(this.titleOverride);
    }

    @Override
    public void logout() {
        // The result is set before the base logout runs, so it is in place if that closes the
        // activity.
        setResult(RESULT_OK);
        super.logout();
    }


}
