/*
 * Reloads one WebView when a broadcast with the reload action arrives. The view is held through a
 * weak reference, so the receiver never keeps it alive, and a receiver whose view is gone or was
 * never set ignores the broadcast. Callers register it with getFilter() and attach the view
 * through setWebView.
 */
package com.brivitra.patientengagement.core.mychartweb.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Reloads its web view when data shown on web pages changed elsewhere in the app
 * ({@link #ACTION_RELOAD_WEB_VIEWS}, sent by WebViewUtil.reloadWebViews).
 */
public class WebViewReloadBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_RELOAD_WEB_VIEWS = "com.brivitra.patientengagement.core.mychartweb.RELOAD_WEB_VIEWS";

    /**
     * Starts empty, so broadcasts received before setWebView do nothing.
     */
    private WeakReference<WebView> webView = new WeakReference<>(null);

    public static IntentFilter getFilter() {
        return new IntentFilter(ACTION_RELOAD_WEB_VIEWS);
    }

    public void setWebView(@Nullable WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WebView view = webView.get();
        // The action is checked here as well as in the filter.
        if (view != null && ACTION_RELOAD_WEB_VIEWS.equals(intent.getAction())) {
            view.reload();
        }
    }
}
