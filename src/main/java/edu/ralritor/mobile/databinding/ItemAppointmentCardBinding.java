/*
 * Holds typed references to the views of the item_appointment_card layout: a ConstraintLayout
 * root, ten TextViews and seven LinearLayouts. Only the parent-taking inflate exists, and it hands
 * the new tree to bind. bind resolves all seventeen children by id in a fixed order and throws a
 * NullPointerException for the first missing one. A binding is returned only when every lookup
 * succeeds, and no nested bindings are built because no included layouts are looked up.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ItemAppointmentCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView address;

  /**
   * The divider LinearLayouts are found under ids ending in _ll (appt_divider2_ll,
   * appt_divider4_ll, appt_divider5_ll, appt_divider_fn_ll, check_in_divider_ll); the field names
   * drop that suffix.
   */
  @NonNull
  public final LinearLayout apptDivider2;

  @NonNull
  public final LinearLayout apptDivider4;

  @NonNull
  public final LinearLayout apptDivider5;

  @NonNull
  public final LinearLayout apptDividerFn;

  @NonNull
  public final LinearLayout checkInDivider;

  /**
   * dateLayout and facilityLayout come from R.id.date_ll and R.id.ll_facility, so their names do
   * not mirror their ids.
   */
  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView facility;

  @NonNull
  public final LinearLayout facilityLayout;

  @NonNull
  public final TextView month;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvCheckIn;

  @NonNull
  public final TextView tvDirections;

  @NonNull
  public final TextView tvFoodNearby;

  @NonNull
  public final TextView tvRequestARide;

  /**
   * All eighteen arguments are stored as given; the constructor does no checks, so the non-null
   * guarantee comes from bind, which calls it only after every lookup returned a view.
   */
  public ItemAppointmentCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull LinearLayout apptDivider2, @NonNull LinearLayout apptDivider4,
      @NonNull LinearLayout apptDivider5, @NonNull LinearLayout apptDividerFn,
      @NonNull LinearLayout checkInDivider, @NonNull LinearLayout dateLayout,
      @NonNull TextView day, @NonNull TextView facility, @NonNull LinearLayout facilityLayout,
      @NonNull TextView month, @NonNull TextView name, @NonNull TextView time,
      @NonNull TextView tvCheckIn, @NonNull TextView tvDirections, @NonNull TextView tvFoodNearby,
      @NonNull TextView tvRequestARide) {
    this.root = rootView;
    this.address = address;
    this.apptDivider2 = apptDivider2;
    this.apptDivider4 = apptDivider4;
    this.apptDivider5 = apptDivider5;
    this.apptDividerFn = apptDividerFn;
    this.checkInDivider = checkInDivider;
    this.dateLayout = dateLayout;
    this.day = day;
    this.facility = facility;
    this.facilityLayout = facilityLayout;
    this.month = month;
    this.name = name;
    this.time = time;
    this.tvCheckIn = tvCheckIn;
    this.tvDirections = tvDirections;
    this.tvFoodNearby = tvFoodNearby;
    this.tvRequestARide = tvRequestARide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * No one-argument overload exists here, so callers always state a parent and whether to attach;
   * passing true with a null parent fails at addView.
   */
  @NonNull
  public static ItemAppointmentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the root while the inflater is told not to attach;
    // attaching, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.item_appointment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppointmentCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor's parameters, and that order decides
      // which id a broken layout reports.
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.appt_divider2_ll;
      LinearLayout apptDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (apptDivider2 == null) {
        break missingId;
      }

      id = R.id.appt_divider4_ll;
      LinearLayout apptDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (apptDivider4 == null) {
        break missingId;
      }

      id = R.id.appt_divider5_ll;
      LinearLayout apptDivider5 = ViewBindings.findChildViewById(rootView, id);
      if (apptDivider5 == null) {
        break missingId;
      }

      id = R.id.appt_divider_fn_ll;
      LinearLayout apptDividerFn = ViewBindings.findChildViewById(rootView, id);
      if (apptDividerFn == null) {
        break missingId;
      }

      id = R.id.check_in_divider_ll;
      LinearLayout checkInDivider = ViewBindings.findChildViewById(rootView, id);
      if (checkInDivider == null) {
        break missingId;
      }

      id = R.id.date_ll;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.facility;
      TextView facility = ViewBindings.findChildViewById(rootView, id);
      if (facility == null) {
        break missingId;
      }

      id = R.id.ll_facility;
      LinearLayout facilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (facilityLayout == null) {
        break missingId;
      }

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_check_in;
      TextView tvCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckIn == null) {
        break missingId;
      }

      id = R.id.tv_directions;
      TextView tvDirections = ViewBindings.findChildViewById(rootView, id);
      if (tvDirections == null) {
        break missingId;
      }

      id = R.id.tv_food_nearby;
      TextView tvFoodNearby = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodNearby == null) {
        break missingId;
      }

      // Example: if both tv_directions and tv_request_a_ride are absent, the break after
      // tv_directions fires first, so only that name appears in the message and the last two
      // lookups never run.
      id = R.id.tv_request_a_ride;
      TextView tvRequestARide = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestARide == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found a view; the cast then requires the layout's
      // top view to be a ConstraintLayout.
      return new ItemAppointmentCardBinding((ConstraintLayout) rootView, address, apptDivider2,
          apptDivider4, apptDivider5, apptDividerFn, checkInDivider, dateLayout, day, facility,
          facilityLayout, month, name, time, tvCheckIn, tvDirections, tvFoodNearby, tvRequestARide);
    }
    // getResourceName converts the int still held in id into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
