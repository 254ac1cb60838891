/*
 * Wraps the donate screen layout and keeps direct references to its action bar include, a progress
 * bar and a web view, so callers avoid repeated lookups. Both inflate overloads end in bind, which
 * resolves each child by id in turn and either builds the binding or throws naming the first id it
 * could not find. bind casts the root to ConstraintLayout without checking, so the layout's top
 * element must be one.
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

public final class ActivityDonateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Binding for the included action bar, built from the include's root view instead of a plain
   * view reference.
   */
  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final ProgressBar progressBarDonateToRush;

  @NonNull
  public final WebView webViewDonate;

  public ActivityDonateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull ProgressBar progressBarDonateToRush,
      @NonNull WebView webViewDonate) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.progressBarDonateToRush = progressBarDonateToRush;
    this.webViewDonate = webViewDonate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDonateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params; the caller must place getRoot
    // into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, while attaching
    // is done by hand below; attachToParent true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.activity_donate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDonateBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      ActionBarBinding actionBar = ActionBarBinding.bind(includeActionBar);

      id = R.id.progressBar_donate_to_rush;
      ProgressBar progressBarDonateToRush = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDonateToRush == null) {
        break missingId;
      }

      id = R.id.webView_donate;
      WebView webViewDonate = ViewBindings.findChildViewById(rootView, id);
      if (webViewDonate == null) {
        break missingId;
      }

      // Reached only when all three lookups return non-null; a root that is not a ConstraintLayout
      // raises ClassCastException here rather than the missing-id error.
      return new ActivityDonateBinding((ConstraintLayout) rootView, actionBar, progressBarDonateToRush,
          webViewDonate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
