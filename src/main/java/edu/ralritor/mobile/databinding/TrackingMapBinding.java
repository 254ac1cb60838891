/*
 * Binds the tracking map layout: two buttons, a FragmentContainerView for the map, and the app bar
 * included at include_action_bar, which is bound through AppBarToolbarBinding. inflate delegates
 * to inflateWithParent with no parent, and both end in bind. bind checks the children in order and
 * either builds the binding or throws naming the first missing id.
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

/** Map Tracking screen */
public final class TrackingMapBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final Button directionsButton;

  @NonNull public final Button transportButton;

  /**
   * This is not a separate child. bind sets it to the root cast to ConstraintLayout, so it and
   * rootView are the same object.
   */
  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final AppBarToolbarBinding toolbar;

  @NonNull public final FragmentContainerView mapFragment;

  public TrackingMapBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Button directionsButton,
      @NonNull Button transportButton,
      @NonNull ConstraintLayout contentLayout,
      @NonNull AppBarToolbarBinding toolbar,
      @NonNull FragmentContainerView mapFragment) {
    this.rootView = rootView;
    this.directionsButton = directionsButton;
    this.transportButton = transportButton;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.mapFragment = mapFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static TrackingMapBinding inflateWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that this call returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_tracking_map, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here, because addView is called without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackingMapBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId:
    {
      id = R.id.button_map_direction;
      Button directionsButton = ViewBindings.findChildViewById(rootView, id);
      if (directionsButton == null) {
        break missingId;
      }

      id = R.id.button_map_transport;
      Button transportButton = ViewBindings.findChildViewById(rootView, id);
      if (transportButton == null) {
        break missingId;
      }

      // No id lookup is done for this field. The cast runs after both button lookups succeed, so
      // with a root that is not a ConstraintLayout, ClassCastException replaces any later
      // missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.include_action_bar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // AppBarToolbarBinding.bind checks the include's own children and throws its own error when
      // one is missing. Its own error comes before the map fragment is looked up.
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      id = R.id.map_fragment_map;
      FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapFragment == null) {
        break missingId;
      }

      // rootView is cast again for the root field, and the same object fills contentLayout.
      return new TrackingMapBinding(
          (ConstraintLayout) rootView,
          directionsButton,
          transportButton,
          contentLayout,
          binding_toolbar,
          mapFragment);
    }
    // getResourceName expands the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
