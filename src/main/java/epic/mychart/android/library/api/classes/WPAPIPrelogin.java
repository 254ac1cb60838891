/*
 * Builds intents for the pre-login account recovery pages: each opens a titled web-view screen on
 * a page under the portal server's account-management path, and the two public factories differ
 * only in the page name.
 */
package epic.mychart.android.library.api.classes;

import android.content.Context;
import android.content.Intent;

/**
 * Screens used before login: recovering a forgotten user name or password on the organisation's
 * portal site.
 */
public final class WPAPIPrelogin {
    private static final String WEB_SCREEN = "epic.mychart.android.library.customactivities.TitledWebViewActivity";
    private static final String EXTRA_WEB_URL = "titled web url";

    private WPAPIPrelogin() {
    }

    public static Intent makeRecoverUsernameIntent(Context context) {
        return makeAccountManagementIntent(context, "recoverusername");
    }

    public static Intent makeRecoverPasswordIntent(Context context) {
        return makeAccountManagementIntent(context, "recoverpassword");
    }

    private static Intent makeAccountManagementIntent(Context context, String page) {
        // The web screen is resolved by class name within the caller's own package; e.g.
        // recoverpassword yields the server URL followed by /accountmanagement/recoverpassword.
        return new Intent().setClassName(context.getPackageName(), WEB_SCREEN)
                .putExtra(EXTRA_WEB_URL, PortalClient.getServerUrl(context) + "/accountmanagement/" + page);
    }
}
