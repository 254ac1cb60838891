package epic.mychart.android.library.customactivities;

import android.webkit.ValueCallback;

import epic.mychart.android.library.utilities.TextUtil;

/**
 * This is the first step of the back chain: popup check, then onMobileBack, then mobile_back, then
 * history or the previous step.
 */
public class PopupCountCallback implements ValueCallback {
    public final JavaScriptWebViewActivity activity;

    public PopupCountCallback(JavaScriptWebViewActivity activity) {
        this.activity = activity;
    }

    //if there's a popup
    public void onPopupCountReceived(String popupCount) {
        // evaluateJavascript returns the count as JSON, so one or more popups give a positive number.
        // No popups or an empty result go on to the mobile back checks.
        if (!TextUtil.isNullOrEmpty(popupCount) && popupCount.matches("[1-9]\\d*")) {
            activity.checkChildOrgPopup();
        } else {
            //Check for MyChart pages' onMobileBack function and initiate if it exists.
            activity.webView.evaluateJavascript(activity.checkMobileBackScript, new MobileBackCallback(this));
        }
    }

    @Override
    public void onReceiveValue(Object result) {
        onPopupCountReceived((String)result);
    }
}
