/*
 * Binds the fragment_my_care_team layout, whose root is a single FrameLayout with no children
 * looked up by id. bind only casts the root and stores it twice, so rootView and rootFrame hold
 * the same object.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import edu.ralritor.mobile.R;

public final class FragmentMyCareTeamBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout rootFrame;

  public FragmentMyCareTeamBinding(FrameLayout rootView, FrameLayout rootFrame) {
    this.rootView = rootView;
    this.rootFrame = rootFrame;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentMyCareTeamBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_care_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMyCareTeamBinding bind(View rootView) {
    // A null root fails here with the message "rootView", since there is no child lookup to report
    // a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout rootFrame = (FrameLayout) rootView;

    return new FragmentMyCareTeamBinding((FrameLayout) rootView, rootFrame);
  }
}
