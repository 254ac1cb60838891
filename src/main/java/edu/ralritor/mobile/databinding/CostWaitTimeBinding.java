/*
 * Binds a root ConstraintLayout that contains a cost text, a wait time text, a call-to-action
 * text, a chevron image and an inner container. bind checks all five children in a fixed order,
 * then casts the root and passes everything to the private constructor, so an instance exists only
 * with every view present.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Binds the cost / wait time / call-to-action box included in fragment_services_details
 * (layout_cost_wait_time). Like the other include bindings it has no inflate method.
 */
public final class CostWaitTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView costText;

  @NonNull
  public final AppCompatTextView waitTimeText;

  @NonNull
  public final AppCompatTextView callToActionText;

  @NonNull
  public final ImageView chevron;

  private CostWaitTimeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull AppCompatTextView costText, @NonNull AppCompatTextView waitTimeText,
      @NonNull AppCompatTextView callToActionText, @NonNull ImageView chevron) {
    this.rootView = rootView;
    this.container = container;
    this.costText = costText;
    this.waitTimeText = waitTimeText;
    this.callToActionText = callToActionText;
    this.chevron = chevron;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CostWaitTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before the null test, so on a break id names the first missing
    // view and later ones are not checked.
    missingId:
    {
      // The container is searched among the root's children, not the root itself, so it is a
      // different ConstraintLayout from rootView.
      id = R.id.cl_cost_wait_time_container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tv_cost_text;
      AppCompatTextView costText = ViewBindings.findChildViewById(rootView, id);
      if (costText == null) {
        break missingId;
      }

      id = R.id.tv_wait_time_text;
      AppCompatTextView waitTimeText = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeText == null) {
        break missingId;
      }

      id = R.id.tv_call_to_action_text;
      AppCompatTextView callToActionText = ViewBindings.findChildViewById(rootView, id);
      if (callToActionText == null) {
        break missingId;
      }

      id = R.id.iv_cost_wait_time_chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      // The root cast runs only after all five children were found; a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new CostWaitTimeBinding((ConstraintLayout) rootView, container, costText, waitTimeText,
          callToActionText, chevron);
    }
    // For example, a missing chevron gives a message ending in id/iv_cost_wait_time_chevron.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
