/*
 * Holds typed references to the activity_web_view_util layout: a ConstraintLayout root, a
 * TextView, an included toolbar wrapped in AppBarToolbarBinding, a ProgressBar and a WebView. bind
 * resolves them by id in that order and builds the toolbar's nested binding once its container is
 * found. It throws on the first id that has no view. Both inflate overloads funnel into bind.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ActivityWebViewUtilBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Declared as a TextView despite its name, so any TextView at R.id.homeFragmentButton satisfies
   * the lookup, including a Button, which is a TextView subclass.
   */
  @NonNull
  public final TextView homeFragmentButton;

  @NonNull
  public final AppBarToolbarBinding includeActionBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webViewUtils;

  public ActivityWebViewUtilBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView homeFragmentButton, @NonNull AppBarToolbarBinding includeActionBar,
      @NonNull ProgressBar progressBar, @NonNull WebView webViewUtils) {
    this.root = rootView;
    this.homeFragmentButton = homeFragmentButton;
    this.includeActionBar = includeActionBar;
    this.progressBar = progressBar;
    this.webViewUtils = webViewUtils;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWebViewUtilBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is returned unattached
    // and without layout parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewUtilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_view_util, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewUtilBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.homeFragmentButton;
      TextView homeFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentButton == null) {
        break missingId;
      }

      id = R.id.include_action_bar;
      // Found as a plain View so that AppBarToolbarBinding.bind can resolve the included layout's
      // own children.
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_includeActionBar = AppBarToolbarBinding.bind(includeActionBar);

      id = R.id.progressBar_web_view_utils;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView_utils;
      WebView webViewUtils = ViewBindings.findChildViewById(rootView, id);
      if (webViewUtils == null) {
        break missingId;
      }

      return new ActivityWebViewUtilBinding((ConstraintLayout) rootView, homeFragmentButton,
          binding_includeActionBar, progressBar, webViewUtils);
    }
    // Example: if homeFragmentButton is absent, id is still R.id.homeFragmentButton from the first
    // step, and none of the later views are looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
