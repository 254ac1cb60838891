/*
 * Holds typed references to the activity_map layout: a ConstraintLayout root, two Buttons, an
 * included toolbar wrapped in AppBarToolbarBinding, and a FragmentContainerView. bind looks up the
 * direction button, the transport button, the toolbar container and the fragment container by id
 * in that order, throwing for the first absent one. contentLayout needs no lookup because it is
 * the root itself.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ActivityMapBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button directionButton;

  @NonNull
  public final Button transportButton;

  /**
   * Refers to the same object as root, since bind assigns both from rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppBarToolbarBinding includeActionBar;

  /**
   * Only the container view is held here; a fragment placed inside it is not reachable through
   * this binding.
   */
  @NonNull
  public final FragmentContainerView mapFragment;

  public ActivityMapBinding(@NonNull ConstraintLayout rootView, @NonNull Button directionButton,
      @NonNull Button transportButton, @NonNull ConstraintLayout contentLayout,
      @NonNull AppBarToolbarBinding includeActionBar, @NonNull FragmentContainerView mapFragment) {
    this.root = rootView;
    this.directionButton = directionButton;
    this.transportButton = transportButton;
    this.contentLayout = contentLayout;
    this.includeActionBar = includeActionBar;
    this.mapFragment = mapFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_map_direction;
      Button directionButton = ViewBindings.findChildViewById(rootView, id);
      if (directionButton == null) {
        break missingId;
      }

      id = R.id.button_map_transport;
      Button transportButton = ViewBindings.findChildViewById(rootView, id);
      if (transportButton == null) {
        break missingId;
      }

      // No id lookup happens at this step, so id keeps R.id.button_map_transport; the cast fails
      // with a ClassCastException if the root view is not a ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_includeActionBar = AppBarToolbarBinding.bind(includeActionBar);

      id = R.id.map_fragment_map;
      // If the fragment container is missing after the toolbar was found, id is
      // R.id.map_fragment_map and the toolbar binding built just above is discarded with the
      // exception.
      FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapFragment == null) {
        break missingId;
      }

      return new ActivityMapBinding((ConstraintLayout) rootView, directionButton, transportButton,
          contentLayout, binding_includeActionBar, mapFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
