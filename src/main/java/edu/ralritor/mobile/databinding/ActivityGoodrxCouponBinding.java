/*
 * Binds the coupon screen layout: a web view, a progress bar and an included action bar, each
 * exposed as a final field. The inflate overloads create the layout and pass its root to bind.
 * bind looks up each child by id and throws if one is absent, so a returned instance always has
 * every field set.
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

public final class ActivityGoodrxCouponBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final WebView couponWebView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Wraps the layout included under id toolbar in ActionBarBinding rather than storing the raw
   * view.
   */
  @NonNull
  public final ActionBarBinding toolbar;

  public ActivityGoodrxCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView couponWebView, @NonNull ProgressBar progressBar,
      @NonNull ActionBarBinding toolbar) {
    this.rootView = rootView;
    this.couponWebView = couponWebView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoodrxCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoodrxCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; attachment, when requested, happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_goodrx_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoodrxCouponBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    // Lookups run web view, then progress bar, then toolbar. For example, with the web view
    // present but progressBar_coupon absent, the break leaves id at the progress bar id, and the
    // exception names that id.
    missingId: {
      id = R.id.coupon_webView;
      WebView couponWebView = ViewBindings.findChildViewById(rootView, id);
      if (couponWebView == null) {
        break missingId;
      }

      id = R.id.progressBar_coupon;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

      return new ActivityGoodrxCouponBinding((ConstraintLayout) rootView, couponWebView,
          progressBar, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
