/*
 * Holds typed references to the views of the activity_blue_button layout: a progress bar, an
 * included toolbar exposed through its own AppBarToolbarBinding, and a WebView, all under a
 * ConstraintLayout root. Callers either use inflate, which builds the layout and passes its root
 * to bind, or call bind on a view that has already been inflated. bind looks up every required
 * view by id and either returns a binding whose fields are all set or throws.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityBlueButtonBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ProgressBar progressBarBlueButton;

  public final AppBarToolbarBinding toolbar;

  public final WebView webViewBlueButton;

  public ActivityBlueButtonBinding(ConstraintLayout rootView,
      ProgressBar progressBarBlueButton, AppBarToolbarBinding toolbar, WebView webViewBlueButton) {
    this.rootView = rootView;
    this.progressBarBlueButton = progressBarBlueButton;
    this.toolbar = toolbar;
    this.webViewBlueButton = webViewBlueButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityBlueButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBlueButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can size the root against it. Attaching is left to
    // the flag below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_blue_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBlueButtonBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.progressBar_blue_button;
      ProgressBar progressBarBlueButton = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBlueButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The stored field is the AppBarToolbarBinding built from the found view, not the raw view.
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      id = R.id.webView_blue_button;
      WebView webViewBlueButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewBlueButton == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityBlueButtonBinding((ConstraintLayout) rootView, progressBarBlueButton,
          binding_toolbar, webViewBlueButton);
    }
    // Here id still holds the lookup that failed. For example, if webView_blue_button is absent,
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
