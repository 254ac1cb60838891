package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.mychartweb.broadcast.WebViewReloadBroadcastReceiver;

/**
 * Web view helpers for screens outside the web views.
 */
public final class WebViewUtil {

    private WebViewUtil() {
    }

    /** Asks every open portal web view to reload (after data they show was changed natively). */
    public static void reloadWebViews(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(WebViewReloadBroadcastReceiver.ACTION_RELOAD_WEB_VIEWS));
    }
}
