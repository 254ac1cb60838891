package epic.mychart.android.library.utilities;

import epic.mychart.android.library.general.SessionContext;

/**
 * Helpers for screens shown after login.
 */
public class PostLoginUtil {

    /** Results reach the post-login handlers only while a user is logged in. */
    public static boolean shouldHandlePostLoginResult() {
        return SessionContext.isAuthenticated();
    }
}
