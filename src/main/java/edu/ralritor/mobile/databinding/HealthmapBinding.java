/*
 * Binds the health map screen, which holds an included toolbar and a WebView, to typed fields.
 * inflate builds the tree, and bind checks the toolbar first and the WebView second.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import edu.ralritor.mobile.R;

public final class HealthmapBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Not looked up: bind assigns the root itself, so mainLayout and rootView are one object.
     */
    public final ConstraintLayout mainLayout;
    public final WebView webView;
    public final ConstraintLayout rootView;
    public final AppBarToolbarBinding actionBar;

    public HealthmapBinding(ConstraintLayout rootView, AppBarToolbarBinding actionBar, ConstraintLayout mainLayout, WebView webView) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.mainLayout = mainLayout;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static HealthmapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so that bind receives the layout root; parent must not be null when
     * attachToParent is true.
     */
    public static HealthmapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        var view = inflater.inflate(R.layout.activity_healthmap, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static HealthmapBinding bind(View rootView) {
        int id;
        id = R.id.include_action_bar;
        var toolbarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (toolbarView != null) {
            var actionBar = AppBarToolbarBinding.bind(toolbarView);
            // Casting the root here throws ClassCastException, not the missing-view error, if the
            // layout root is not a ConstraintLayout.
            var mainLayout = (ConstraintLayout) rootView;
            id = R.id.webView_healthmap;
            var webView = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (webView != null) {
                return new HealthmapBinding((ConstraintLayout) rootView, actionBar, mainLayout, webView);
            }
        }
        // id holds include_action_bar when the toolbar is absent, otherwise webView_healthmap.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
