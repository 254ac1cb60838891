package com.brivitra.patientengagement.core.webview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base web view client of the portal's web views. When the page's renderer dies, the dead web
 * view is removed and the user told, instead of the app crashing with it.
 */
public class CoreWebViewClient extends WebViewClient {

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Context context = view.getContext();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        WebViewGlobals.showWebViewCrashedToast(context);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
        return true;
    }
}
