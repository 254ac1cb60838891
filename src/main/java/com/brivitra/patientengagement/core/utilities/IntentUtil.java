package com.brivitra.patientengagement.core.utilities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** Intents that leave the app. */
public final class IntentUtil {

    private IntentUtil() {
    }

    /** Views the URL in a browser. */
    public static Intent getBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Views the URL in a browser, in its own task. */
    public static Intent getExternalBrowserIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Older Android versions need geo: links rewritten for maps apps to accept them. */
    public static boolean needExtraGeoIntentHandling() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
