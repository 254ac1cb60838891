/*
 * Holds typed references to the views of the Eob details screen: an expandable list, a progress
 * bar and a nested toolbar binding. inflate creates the tree from the activity layout and passes
 * its root to bind. bind resolves each child by id in a fixed order and throws on the first one
 * missing. The one-argument inflate passes no parent and never attaches the result.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class EobDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ExpandableListView eobDetailsList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Wraps the view found under R.id.toolbar in its own binding instead of exposing the raw view.
   */
  @NonNull
  public final AppBarToolbarBinding toolbar;

  public EobDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableListView eobDetailsList, @NonNull ProgressBar progressBar,
      @NonNull AppBarToolbarBinding toolbar) {
    this.root = rootView;
    this.eobDetailsList = eobDetailsList;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EobDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_eobdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EobDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    int id;
    // If the list is present but progressBar_eob_details is missing, id holds that progress bar id
    // at the break. The message names it, and the toolbar is never looked up.
    missingId: {
      id = R.id.expandablelistview_eob_details_list;
      ExpandableListView eobDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (eobDetailsList == null) {
        break missingId;
      }

      id = R.id.progressBar_eob_details;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Built only after the toolbar view is confirmed non-null; any exception thrown inside
      // AppBarToolbarBinding.bind propagates from here.
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      return new EobDetailsBinding((ConstraintLayout) rootView, eobDetailsList, progressBar,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
