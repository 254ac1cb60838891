/*
 * Binds the parking locations screen layout, which is a ConstraintLayout root holding an image
 * button, an expandable list, two text views and an included action bar. The inflate overloads
 * inflate the layout and pass it to bind. bind fills each field by one ID lookup and throws naming
 * the first absent ID, so a returned instance has no null field.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityParkingLocationsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageButton btnOpenCampusMap;

  public final ExpandableListView elvParkingLocation;

  /**
   * Despite its name, this is typed and looked up as a TextView, not a Button.
   */
  public final TextView homeFragmentButton;

  /**
   * This is not a separate child: bind assigns the root ConstraintLayout here, so parentLayout and
   * rootView are one object.
   */
  public final ConstraintLayout parentLayout;

  public final ActionBarBinding toolbar;

  public final TextView tvName;

  public ActivityParkingLocationsBinding(ConstraintLayout rootView, ImageButton btnOpenCampusMap,
      ExpandableListView elvParkingLocation, TextView homeFragmentButton,
      ConstraintLayout parentLayout, ActionBarBinding toolbar, TextView tvName) {
    this.rootView = rootView;
    this.btnOpenCampusMap = btnOpenCampusMap;
    this.elvParkingLocation = elvParkingLocation;
    this.homeFragmentButton = homeFragmentButton;
    this.parentLayout = parentLayout;
    this.toolbar = toolbar;
    this.tvName = tvName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityParkingLocationsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityParkingLocationsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_parking_locations, parent, false);
    // If bind throws after this, the root stays added to parent, because addView has already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityParkingLocationsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The order of lookups decides which ID is reported when several are missing. For example,
    // with both the button and tv_name absent, the message names btn_open_campus_map.
    missingId: {
      id = R.id.btn_open_campus_map;
      ImageButton btnOpenCampusMap = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCampusMap == null) {
        break missingId;
      }

      id = R.id.elv_parking_location;
      ExpandableListView elvParkingLocation = ViewBindings.findChildViewById(rootView, id);
      if (elvParkingLocation == null) {
        break missingId;
      }

      id = R.id.homeFragmentButton;
      TextView homeFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentButton == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, so it can never be the missing ID. If the
      // root has another type, this cast fails with ClassCastException before the later lookups
      // run.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      // The toolbar sits under R.id.toolbar_parking_locations. Because it is searched before
      // tv_name, ActionBarBinding.bind runs even when tv_name then turns out to be absent.
      id = R.id.toolbar_parking_locations;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ActivityParkingLocationsBinding((ConstraintLayout) rootView, btnOpenCampusMap,
          elvParkingLocation, homeFragmentButton, parentLayout, binding_toolbar, tvName);
    }
    // The message carries the resource's full name, so a missing tv_name yields text ending in
    // ":id/tv_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
