/*
 * Wraps the activity_care_advice_web_view layout in typed fields: a WebView, a download progress
 * bar and an included toolbar bound through AppBarToolbarBinding, with a ConstraintLayout root.
 * inflate creates the views and delegates to bind. bind resolves each id in a fixed order and
 * throws on the first one it cannot find, so an instance it returns never holds a null field.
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

public final class ActivityCareAdviceWebViewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final WebView careAdviceWebView;

  public final ProgressBar progressBarDownloadRecords;

  public final AppBarToolbarBinding toolbar;

  public ActivityCareAdviceWebViewBinding(ConstraintLayout rootView, WebView careAdviceWebView,
      ProgressBar progressBarDownloadRecords, AppBarToolbarBinding toolbar) {
    this.rootView = rootView;
    this.careAdviceWebView = careAdviceWebView;
    this.progressBarDownloadRecords = progressBarDownloadRecords;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityCareAdviceWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCareAdviceWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets the parent but never attaches to it, so the root receives layout
    // parameters from the parent while attachment stays under the flag. A null parent combined
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_care_advice_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCareAdviceWebViewBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run WebView, progress bar, toolbar. If both the WebView and the toolbar are missing,
    // the exception names care_advice_webView, because the later lookups are skipped.
    missingId: {
      id = R.id.care_advice_webView;
      WebView careAdviceWebView = ViewBindings.findChildViewById(rootView, id);
      if (careAdviceWebView == null) {
        break missingId;
      }

      id = R.id.progressBar_download_records;
      ProgressBar progressBarDownloadRecords = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownloadRecords == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar's root view is passed on to AppBarToolbarBinding.bind, and that
      // binding becomes the toolbar field.
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityCareAdviceWebViewBinding((ConstraintLayout) rootView, careAdviceWebView,
          progressBarDownloadRecords, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the failing id into its full resource name, so the message identifies
    // the exact entry that is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
