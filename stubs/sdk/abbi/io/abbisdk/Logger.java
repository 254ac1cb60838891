// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the SDK's logger. Only the member called: errors go to the Android log.
package abbi.io.abbisdk;

import android.util.Log;

public final class Logger {
    private static final String TAG = "ABBI";

    private Logger() {
    }

    public static void error(String message) {
        Log.e(TAG, message == null ? "null" : message);
    }
}
