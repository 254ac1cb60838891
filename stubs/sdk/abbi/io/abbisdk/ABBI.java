// Stand-in for the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central. Only the member the app calls: start the SDK with the WalkMe app id and secret.
// Other files of this folder stand in for the SDK parts that its first-commit files use.
package abbi.io.abbisdk;

import android.app.Application;
import android.util.Log;

public class ABBI {
    private static String appId;

    public static void start(String appId, String secret, Application application) {
        ABBI.appId = appId;
        SdkContext.init(application);
        Log.d("ABBI", "started for app " + appId);
    }
}
