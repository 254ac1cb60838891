package epic.mychart.android.library.customactivities;

import android.webkit.ValueCallback;

import epic.mychart.android.library.utilities.TextUtil;

public class MobileBackCallback implements ValueCallback {
    public final PopupCountCallback popupCallback;

    public MobileBackCallback(PopupCountCallback popupCallback) {
        this.popupCallback = popupCallback;
    }

    //receives whether the page has an onMobileBack function
    public void onMobileBackChecked(String onMobileBackMethod) {
        // checkMobileBackScript returns a string, and evaluateJavascript delivers it JSON encoded
        // with its quotes, so the comparison includes them. A result of "false", null or empty
        // goes on to the ASP mobile_back check.
        if (!TextUtil.isNullOrEmpty(onMobileBackMethod) && onMobileBackMethod.equals("\"true\"")) {
            //if the page has the onMobileBack function, it invokes it
            popupCallback.activity.runScript("javascript:(function(){" + popupCallback.activity.invokeMobileBackScript + "})()");
        } else {
            //if there's no onMobileBack on MyChart pages, check for mobile_back on asp pages
            popupCallback.activity.webView.evaluateJavascript(popupCallback.activity.checkMobileBackHandlerScript, new MobileBackEventCallback(this));
        }
    }
    @Override
    public void onReceiveValue(Object o) {
        onMobileBackChecked((String)o);
    }
}
