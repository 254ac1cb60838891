/*
 * Binds the fragment_in_building layout, a ConstraintLayout root holding one RecyclerView. Only
 * the three-argument inflate exists, so callers must supply the parent and the attach flag. That
 * inflate then defers to bind, which throws if the RecyclerView cannot be found.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FragmentInBuildingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final RecyclerView rvInBuilding;

  public FragmentInBuildingBinding(ConstraintLayout rootView, RecyclerView rvInBuilding) {
    this.rootView = rootView;
    this.rvInBuilding = rvInBuilding;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentInBuildingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachment off supplies layout parameters. The root is added to parent
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_in_building, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentInBuildingBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is the only lookup, so a failing bind always reports rv_in_building.
      id = R.id.rv_in_building;
      RecyclerView rvInBuilding = ViewBindings.findChildViewById(rootView, id);
      if (rvInBuilding == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; otherwise it throws
      // ClassCastException.
      return new FragmentInBuildingBinding((ConstraintLayout) rootView, rvInBuilding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
