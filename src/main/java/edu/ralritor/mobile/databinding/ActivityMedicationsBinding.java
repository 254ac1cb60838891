/*
 * Holds typed references to the activity_medications layout: a ConstraintLayout root, an included
 * toolbar wrapped in AppBarToolbarBinding, a ProgressBar and a RecyclerView. The inflate methods
 * create the tree and call bind. bind resolves the toolbar container, the progress bar and the
 * list by id in that order, and throws on the first id with no matching view.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ActivityMedicationsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppBarToolbarBinding includeActionBar;

  /**
   * The field name differs from its view id, progressBar_activity_medication, and the same holds
   * for recyclerView, found under recycler_view_activity_medication.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityMedicationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarToolbarBinding includeActionBar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.includeActionBar = includeActionBar;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMedicationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMedicationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; if it is true and parent is null, the addView
    // call below throws a NullPointerException, so callers that attach must supply a parent.
    View root = inflater.inflate(R.layout.activity_medications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMedicationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_includeActionBar = AppBarToolbarBinding.bind(includeActionBar);

      id = R.id.progressBar_activity_medication;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_activity_medication;
      // The generic lookup returns whatever view has this id; if that view is not a RecyclerView,
      // the assignment throws a ClassCastException rather than taking the missing-view path.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityMedicationsBinding((ConstraintLayout) rootView, binding_includeActionBar,
          progressBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
