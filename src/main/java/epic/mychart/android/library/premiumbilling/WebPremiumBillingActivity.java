/*
 * Shows the premium billing feature inside a JavaScript web view. createIntent admits the user
 * only when the alert's patient holds a premium billing security point and the server supports the
 * feature. readIntentExtras then sets the screen's fields and starts a web session named
 * "PremiumBilling", passing any parameters the intent carries. Each time a page loads, the current
 * patient's alerts are refreshed before the base class handles the load.
 */
package epic.mychart.android.library.premiumbilling;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.AlertItem;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.springboard.BaseFeatureType;

public class WebPremiumBillingActivity extends JavaScriptWebViewActivity {
    /**
     * Creates an intent for this activity if and only if the patient has PREMIUM_BILLING access and the server supports
     * the premium billing service.
     * @param context The context from which to call.
     */
    public static Intent createIntent(Context context, AlertItem alertItem) {
        // The alert's patient is cast to MyChartPatient for the security point check; because of
        // &&, server support is only checked when that check passes.
        if (MyChartPerson.hasAtLeastOneOf(BaseFeatureType.PREMIUM_BILLING.getSecurityPointStrings(), (MyChartPatient) alertItem.getPatient()) &&
                BaseFeatureType.PREMIUM_BILLING.isServerSupported()) {
            return new Intent(context, WebPremiumBillingActivity.class);
        }
        // Null means access is denied, so callers must check the result before starting it.
        return null;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);

        // These fields are assigned before startWebSession runs; titleOverride is read again by
        // prepareContent to set the visible title.
        buttonType = 1;
        titleOverride = BaseFeatureType.PREMIUM_BILLING.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);
        // Parcelable parameters are forwarded only when the "parameters" extra exists; otherwise
        // the session starts with null parameters, and both calls pass true as the last argument.
        if (intent.hasExtra("parameters")) {
            startWebSession("PremiumBilling", intent.getParcelableArrayListExtra("parameters"), true);
        } else {
            startWebSession("PremiumBilling", null, true);
        }
    }

    @Override
    public void prepareContent() {
        setTitle(titleOverride);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        // The patient is looked up by the current session patient index, so the refresh targets
        // whichever patient is active when the page finishes loading.
        AlertManager.getInstance().refreshPatient(this, WPPatient.getPatient(SessionContext.getCurrentPatientIndex()));
        super.onPageLoaded(view, url);
    }
}
