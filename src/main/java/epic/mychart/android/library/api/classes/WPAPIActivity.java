package epic.mychart.android.library.api.classes;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.IWPPerson;
import epic.mychart.android.library.springboard.BaseFeatureType;

/**
 * Opens portal screens for the host: the intent for a feature link (epichttp://...) or identifier,
 * and whether a person may open it.
 */
public final class WPAPIActivity {
    private WPAPIActivity() {
    }

    /**
     * The intent that opens the link's screen for the current person, or null when the link is
     * blank or the current person may not open it (see accessResultForActivity).
     */
    public static Intent makeIntentForActivity(String deepLinkUrl, Context context) {
        IWPPerson person = WPAPIPersonManager.getCurrentPerson();
        if (context == null || accessResultForActivity(deepLinkUrl, person) != WPAPIAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return BaseFeatureType.fromUrl(deepLinkUrl, person).createIntent(context, deepLinkUrl);
    }

    public static Intent makeIntentForActivity(WPAPIActivityIdentifier identifier, Context context) {
        return identifier == null ? null : makeIntentForActivity(identifier.deepLinkUrl(), context);
    }

    /**
     * UNKNOWN_ERROR for a blank link or no person, NOT_AUTHENTICATED before a full login,
     * MISSING_SERVER_UPDATE for a feature neither the app nor the person's portal knows,
     * MISSING_SECURITY when the person was not granted the feature, else ACCESS_ALLOWED.
     */
    public static WPAPIAccessResult accessResultForActivity(String deepLinkUrl, IWPPerson person) {
        if (deepLinkUrl == null || deepLinkUrl.trim().isEmpty() || person == null) {
            return WPAPIAccessResult.UNKNOWN_ERROR;
        }
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAPIAccessResult.NOT_AUTHENTICATED;
        }
        BaseFeatureType type = BaseFeatureType.fromUrl(deepLinkUrl, person);
        if (!type.isServerSupported()) {
            return WPAPIAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!type.isSecurityEnabled(person)) {
            return WPAPIAccessResult.MISSING_SECURITY;
        }
        return WPAPIAccessResult.ACCESS_ALLOWED;
    }

    public static WPAPIAccessResult accessResultForActivity(WPAPIActivityIdentifier identifier, IWPPerson person) {
        return identifier == null ? WPAPIAccessResult.UNKNOWN_ERROR : accessResultForActivity(identifier.deepLinkUrl(), person);
    }

    /**
     * The access result for [identifier] and the current person.
     */
    static WPAPIAccessResult accessResultForCurrentPerson(WPAPIActivityIdentifier identifier) {
        return accessResultForActivity(identifier, WPAPIPersonManager.getCurrentPerson());
    }
}
