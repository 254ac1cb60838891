/*
 * Holds typed references to the activity_my_medicare_records layout: a ConstraintLayout root, two
 * included layouts each wrapped in its own binding (FeedbackBinding and AppBarToolbarBinding), a
 * ListView and a ProgressBar. bind finds the feedback container, the toolbar container under
 * include5, the list and the progress bar in that order. Each included view gets its nested
 * binding right after its null check, and the first id with no view ends the lookup in an
 * exception.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public final class ActivityMyMedicareRecordsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Nested binding over the view under R.id.feedback_view; the feedback layout's inner views are
   * reached through this field.
   */
  @NonNull
  public final FeedbackBinding feedbackView;

  /**
   * Looked up under R.id.include5, so the field name and the id differ.
   */
  @NonNull
  public final AppBarToolbarBinding includeSection;

  @NonNull
  public final ListView medicareRecords;

  @NonNull
  public final ProgressBar progressBar;

  public ActivityMyMedicareRecordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FeedbackBinding feedbackView, @NonNull AppBarToolbarBinding includeSection,
      @NonNull ListView medicareRecords, @NonNull ProgressBar progressBar) {
    this.root = rootView;
    this.feedbackView = feedbackView;
    this.includeSection = includeSection;
    this.medicareRecords = medicareRecords;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMyMedicareRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyMedicareRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_medicare_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyMedicareRecordsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.feedback_view;
      View feedbackView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackView == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested bind always receives a view that was
      // actually found.
      FeedbackBinding binding_feedbackView = FeedbackBinding.bind(feedbackView);

      id = R.id.include5;
      View includeSection = ViewBindings.findChildViewById(rootView, id);
      if (includeSection == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_includeSection = AppBarToolbarBinding.bind(includeSection);

      id = R.id.list_view_medicare_records_list;
      ListView medicareRecords = ViewBindings.findChildViewById(rootView, id);
      if (medicareRecords == null) {
        break missingId;
      }

      id = R.id.progressBar_medicare;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityMyMedicareRecordsBinding((ConstraintLayout) rootView,
          binding_feedbackView, binding_includeSection, medicareRecords, progressBar);
    }
    // Example: if feedback_view and include5 are both absent, only feedback_view is reported,
    // because the first break stops the search before include5 is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
