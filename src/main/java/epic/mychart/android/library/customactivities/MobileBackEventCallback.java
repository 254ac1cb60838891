package epic.mychart.android.library.customactivities;

import android.webkit.ValueCallback;

import epic.mychart.android.library.utilities.TextUtil;

public class MobileBackEventCallback implements ValueCallback {
    public final MobileBackCallback mobileBackCallback;

    public MobileBackEventCallback(MobileBackCallback mobileBackCallback) {
        this.mobileBackCallback = mobileBackCallback;
    }
    public void onMobileBackEventsChecked(String result) {
        // The check script returns the string true only when a handler is bound and otherwise
        // nothing, which arrives as null. Anything but the quoted true falls back to navigateBack.
        if (!TextUtil.isNullOrEmpty(result) && result.equals("\"true\"")) {
            //If there's a mobile back handler on an ASP page, then trigger it.
            mobileBackCallback.popupCallback.activity.runScript("javascript:(function(){" + mobileBackCallback.popupCallback.activity.triggerMobileBackScript + "})()");
        } else {
            //If there's no mobile back event on the ASP page, navigate back.
            mobileBackCallback.popupCallback.activity.navigateBack();
        }
    }

    @Override
    public void onReceiveValue(Object o) {
        onMobileBackEventsChecked((String)o);
    }
}
