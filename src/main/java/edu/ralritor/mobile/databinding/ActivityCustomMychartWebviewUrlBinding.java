/*
 * Holds typed references to the activity_custom_mychart_webview_url layout: a ConstraintLayout
 * root, an included toolbar wrapped in AppBarToolbarBinding, a ProgressBar and a WebView. bind
 * resolves them by id in that order and builds the nested toolbar binding as soon as its container
 * is found. It throws on the first id that resolves to no view. The inflate methods only create
 * the tree and delegate to bind.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ActivityCustomMychartWebviewUrlBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppBarToolbarBinding includeActionBar;

  @NonNull
  public final ProgressBar progressBarWebviewCustomMychartUrl;

  @NonNull
  public final WebView webView;

  public ActivityCustomMychartWebviewUrlBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarToolbarBinding includeActionBar, @NonNull ProgressBar progressBarWebviewCustomMychartUrl,
      @NonNull WebView webView) {
    this.root = rootView;
    this.includeActionBar = includeActionBar;
    this.progressBarWebviewCustomMychartUrl = progressBarWebviewCustomMychartUrl;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCustomMychartWebviewUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomMychartWebviewUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_mychart_webview_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomMychartWebviewUrlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      // The toolbar binding is built before the progress bar and web view are checked, so if
      // either of those is missing, the work done here is dropped when the exception is thrown.
      AppBarToolbarBinding binding_includeActionBar = AppBarToolbarBinding.bind(includeActionBar);

      id = R.id.progressBar_webview_custom_mychart_url;
      ProgressBar progressBarWebviewCustomMychartUrl = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWebviewCustomMychartUrl == null) {
        break missingId;
      }

      id = R.id.webview_custom_mychart_url;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityCustomMychartWebviewUrlBinding((ConstraintLayout) rootView,
          binding_includeActionBar, progressBarWebviewCustomMychartUrl, webView);
    }
    // Reached only through a break; getResourceName maps the stored int id to its package:id/name
    // form, such as one ending in id/webview_custom_mychart_url.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
