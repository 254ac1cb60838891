/*
 * Binds the profile screen layout, which is a ConstraintLayout root holding a fragment container
 * and an included action bar. inflate passes the inflated root to bind. bind reuses the root as
 * the layout field, looks up the two children, and throws naming the first absent ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityMyProfileBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind casts the root itself into this field, so both references
   * point at one view.
   */
  public final ConstraintLayout layout;

  /**
   * Looked up by R.id.fragment; this is the container view, not a Fragment instance.
   */
  public final FragmentContainerView fragment;

  public final ActionBarBinding toolbar;

  public ActivityMyProfileBinding(ConstraintLayout rootView, ConstraintLayout layout,
      FragmentContainerView fragment, ActionBarBinding toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.fragment = fragment;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityMyProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With false, the returned view is the layout root itself, and a parent, if given, only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.activity_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMyProfileBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of reaching the missing-ID message.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.fragment;
      FragmentContainerView fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound only after its null check, so ActionBarBinding.bind never receives
      // null from this method.
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

      return new ActivityMyProfileBinding((ConstraintLayout) rootView, layout, fragment,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
