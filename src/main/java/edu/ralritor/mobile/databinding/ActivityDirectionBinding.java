/*
 * Binds the direction screen layout, which is a ConstraintLayout root holding an expandable list,
 * a progress bar and an included action bar; the action bar is wrapped as a nested
 * ActionBarBinding. Both inflate overloads inflate the layout and hand it to bind. bind looks up
 * each child once and either returns a fully filled instance or throws, naming the first absent
 * ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityDirectionBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Filled from R.id.expandablelistview_direction_hospitallist, an ID whose name differs from this
   * field's name.
   */
  public final ExpandableListView expandableListView;

  /**
   * The field name differs from its ID: bind fills it from the view with R.id.include5, not from
   * an ID called toolbar.
   */
  public final ActionBarBinding toolbar;

  public final ProgressBar progressBarFetchLocation;

  public ActivityDirectionBinding(ConstraintLayout rootView, ExpandableListView expandableListView,
      ActionBarBinding toolbar, ProgressBar progressBarFetchLocation) {
    this.rootView = rootView;
    this.expandableListView = expandableListView;
    this.toolbar = toolbar;
    this.progressBarFetchLocation = progressBarFetchLocation;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityDirectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDirectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Here parent only supplies layout params, and passing false keeps the returned view as the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_direction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDirectionBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Lookups run in this order: list, action bar, progress bar. If both the list and the progress
    // bar are missing, only the list's ID is reported.
    missingId: {
      id = R.id.expandablelistview_direction_hospitallist;
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.include5;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The action bar is bound before the progress bar is checked, so ActionBarBinding.bind still
      // runs when the later lookup fails.
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

      id = R.id.progressBar_fetch_location;
      ProgressBar progressBarFetchLocation = ViewBindings.findChildViewById(rootView, id);
      if (progressBarFetchLocation == null) {
        break missingId;
      }

      return new ActivityDirectionBinding((ConstraintLayout) rootView, expandableListView,
          binding_toolbar, progressBarFetchLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
