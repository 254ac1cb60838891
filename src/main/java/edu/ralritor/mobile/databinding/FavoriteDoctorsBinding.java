/*
 * Wraps the fragment_favorite_doctors layout, whose root is a FrameLayout, and looks up no child
 * views. inflate creates the layout and passes it to bind, which checks only for null and exposes
 * the root twice, as rootView and fragmentContainer.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import edu.ralritor.mobile.R;

/**
 * View binding for fragment_favorite_doctors.xml.
 */
public final class FavoriteDoctorsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView, because bind fills both from the single view it is given.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  public FavoriteDoctorsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * @return a binding for a newly inflated layout, added to the parent if requested.
   */
  @NonNull
  public static FavoriteDoctorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false and the parent only supplies layout params; the addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favorite_doctors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * @return a binding for the given inflated view.
   */
  @NonNull
  public static FavoriteDoctorsBinding bind(@NonNull View rootView) {
    // The only check in bind, since no children are looked up; a null root produces a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout fragmentContainer = (FrameLayout) rootView;
    return new FavoriteDoctorsBinding((FrameLayout) rootView, fragmentContainer);
  }
}
