/*
 * Holds typed references to the views of the activity_appointment_detail layout, whose root is a
 * ConstraintLayout. inflate creates that layout and passes its root to bind, and bind can also be
 * called on a root that already has this layout. bind looks up thirty-two children by id in a
 * fixed order and reuses the root itself as the main field. It also wraps the view under
 * toolbar_appt_detail in a nested ActionBarBinding. The first id that cannot be found ends the
 * lookups with a NullPointerException naming it. Every field is final and refers to the live view
 * objects, so the screen is read and updated through this one object.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * View binding for activity_appointment_detail.xml.
 */
public final class AppointmentDetailBinding implements ViewBinding {
  /**
   * Outermost view returned by getRoot; bind passes this same object in as main too.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * findChildViewById infers its return type from the local it is assigned to, so the element
   * under alert_not_checked_in must be a ConstraintLayout or a subclass, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout alertNotCheckedIn;

  @NonNull
  public final TextView apptCheckIn;

  @NonNull
  public final ImageView book;

  /**
   * Typed TextView, unlike the six other btn-prefixed fields, which are ConstraintLayout
   * containers; code that uses these fields gets those exact types.
   */
  @NonNull
  public final TextView btnAddToCalendar;

  /**
   * btnCheckIn through btnScheduleAppt are ConstraintLayout containers rather than Button widgets,
   * so any listener or state set on them applies to the whole container.
   */
  @NonNull
  public final ConstraintLayout btnCheckIn;

  @NonNull
  public final ConstraintLayout btnDirections;

  @NonNull
  public final ConstraintLayout btnFoodNearby;

  @NonNull
  public final ConstraintLayout btnParking;

  @NonNull
  public final ConstraintLayout btnRequestARide;

  @NonNull
  public final ConstraintLayout btnScheduleAppt;

  @NonNull
  public final TextView checkinNotice;

  @NonNull
  public final ImageView clock2;

  /**
   * CardView comes from the androidx cardview library; the other child fields are platform
   * widgets, ConstraintLayout or the nested action bar binding.
   */
  @NonNull
  public final CardView cvDetails;

  @NonNull
  public final TextView directions;

  @NonNull
  public final ImageView drImage;

  @NonNull
  public final TextView food;

  @NonNull
  public final TextView homeFragmentButton;

  @NonNull
  public final ImageView icFood;

  @NonNull
  public final ConstraintLayout llDateTime;

  /**
   * Not a child lookup: bind assigns the root view itself here, so main and rootView are the same
   * object and main can never be reported as absent.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ImageView map;

  @NonNull
  public final TextView park;

  @NonNull
  public final ImageView parking;

  @NonNull
  public final TextView requestARide;

  @NonNull
  public final ImageView taxi;

  @NonNull
  public final TextView taxicab;

  /**
   * A nested binding rather than a View, built by ActionBarBinding.bind from the view found under
   * toolbar_appt_detail; the action bar's own children are reached through it.
   */
  @NonNull
  public final ActionBarBinding toolbarApptDetail;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFacility;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpecialty;

  @NonNull
  public final TextView tvTime;

  /**
   * Takes the root plus thirty-three values in field order, with no checks. Many parameters share
   * a type (there are eighteen TextViews), so swapping two arguments would still compile and
   * silently bind the wrong view.
   */
  public AppointmentDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout alertNotCheckedIn, @NonNull TextView apptCheckIn,
      @NonNull ImageView book, @NonNull TextView btnAddToCalendar,
      @NonNull ConstraintLayout btnCheckIn, @NonNull ConstraintLayout btnDirections,
      @NonNull ConstraintLayout btnFoodNearby, @NonNull ConstraintLayout btnParking,
      @NonNull ConstraintLayout btnRequestARide, @NonNull ConstraintLayout btnScheduleAppt,
      @NonNull TextView checkinNotice, @NonNull ImageView clock2, @NonNull CardView cvDetails,
      @NonNull TextView directions, @NonNull ImageView drImage, @NonNull TextView food,
      @NonNull TextView homeFragmentButton, @NonNull ImageView icFood,
      @NonNull ConstraintLayout llDateTime, @NonNull ConstraintLayout main,
      @NonNull ImageView map, @NonNull TextView park, @NonNull ImageView parking,
      @NonNull TextView requestARide, @NonNull ImageView taxi, @NonNull TextView taxicab,
      @NonNull ActionBarBinding toolbarApptDetail, @NonNull TextView tvAddress,
      @NonNull TextView tvDate, @NonNull TextView tvFacility, @NonNull TextView tvName,
      @NonNull TextView tvSpecialty, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.alertNotCheckedIn = alertNotCheckedIn;
    this.apptCheckIn = apptCheckIn;
    this.book = book;
    this.btnAddToCalendar = btnAddToCalendar;
    this.btnCheckIn = btnCheckIn;
    this.btnDirections = btnDirections;
    this.btnFoodNearby = btnFoodNearby;
    this.btnParking = btnParking;
    this.btnRequestARide = btnRequestARide;
    this.btnScheduleAppt = btnScheduleAppt;
    this.checkinNotice = checkinNotice;
    this.clock2 = clock2;
    this.cvDetails = cvDetails;
    this.directions = directions;
    this.drImage = drImage;
    this.food = food;
    this.homeFragmentButton = homeFragmentButton;
    this.icFood = icFood;
    this.llDateTime = llDateTime;
    this.main = main;
    this.map = map;
    this.park = park;
    this.parking = parking;
    this.requestARide = requestARide;
    this.taxi = taxi;
    this.taxicab = taxicab;
    this.toolbarApptDetail = toolbarApptDetail;
    this.tvAddress = tvAddress;
    this.tvDate = tvDate;
    this.tvFacility = tvFacility;
    this.tvName = tvName;
    this.tvSpecialty = tvSpecialty;
    this.tvTime = tvTime;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * @return a binding for a newly inflated layout that is not attached to a parent.
   */
  @NonNull
  public static AppointmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is unattached and the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  /**
   * @return a binding for a newly inflated layout, added to the parent if requested.
   */
  @NonNull
  public static AppointmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent, when given, only supplies layout params, and
    // attaching is done next, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.activity_appointment_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * @return a binding for the given inflated view.
   */
  @NonNull
  public static AppointmentDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Worked case: if tv_date were absent, every earlier lookup and the toolbar wrap would succeed
    // and id would be left at R.id.tv_date. The break would skip the return, and the exception
    // below would name tv_date; tv_facility, tv_name, tv_specialty and tv_time would not be
    // checked.
    missingId: {
      id = R.id.alert_not_checked_in;
      ConstraintLayout alertNotCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (alertNotCheckedIn == null) {
        break missingId;
      }

      id = R.id.appt_check_in;
      TextView apptCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (apptCheckIn == null) {
        break missingId;
      }

      id = R.id.book;
      ImageView book = ViewBindings.findChildViewById(rootView, id);
      if (book == null) {
        break missingId;
      }

      id = R.id.btn_add_to_calendar;
      TextView btnAddToCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCalendar == null) {
        break missingId;
      }

      id = R.id.btn_check_in;
      ConstraintLayout btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.btn_directions;
      ConstraintLayout btnDirections = ViewBindings.findChildViewById(rootView, id);
      if (btnDirections == null) {
        break missingId;
      }

      id = R.id.btn_food_nearby;
      ConstraintLayout btnFoodNearby = ViewBindings.findChildViewById(rootView, id);
      if (btnFoodNearby == null) {
        break missingId;
      }

      id = R.id.btn_parking;
      ConstraintLayout btnParking = ViewBindings.findChildViewById(rootView, id);
      if (btnParking == null) {
        break missingId;
      }

      id = R.id.btn_request_a_ride;
      ConstraintLayout btnRequestARide = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestARide == null) {
        break missingId;
      }

      id = R.id.btn_schedule_appt;
      ConstraintLayout btnScheduleAppt = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleAppt == null) {
        break missingId;
      }

      id = R.id.checkin_notice;
      TextView checkinNotice = ViewBindings.findChildViewById(rootView, id);
      if (checkinNotice == null) {
        break missingId;
      }

      id = R.id.clock2;
      ImageView clock2 = ViewBindings.findChildViewById(rootView, id);
      if (clock2 == null) {
        break missingId;
      }

      id = R.id.cv_details;
      CardView cvDetails = ViewBindings.findChildViewById(rootView, id);
      if (cvDetails == null) {
        break missingId;
      }

      id = R.id.directions;
      TextView directions = ViewBindings.findChildViewById(rootView, id);
      if (directions == null) {
        break missingId;
      }

      id = R.id.dr_image;
      ImageView drImage = ViewBindings.findChildViewById(rootView, id);
      if (drImage == null) {
        break missingId;
      }

      id = R.id.food;
      TextView food = ViewBindings.findChildViewById(rootView, id);
      if (food == null) {
        break missingId;
      }

      id = R.id.homeFragmentButton;
      TextView homeFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentButton == null) {
        break missingId;
      }

      id = R.id.ic_food;
      ImageView icFood = ViewBindings.findChildViewById(rootView, id);
      if (icFood == null) {
        break missingId;
      }

      id = R.id.ll_date_time;
      ConstraintLayout llDateTime = ViewBindings.findChildViewById(rootView, id);
      if (llDateTime == null) {
        break missingId;
      }

      // Sits between the ll_date_time and map lookups but performs no lookup, so id keeps
      // R.id.ll_date_time here. A root that is not a ConstraintLayout throws ClassCastException at
      // this cast, before any later lookup runs.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.map;
      ImageView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.park;
      TextView park = ViewBindings.findChildViewById(rootView, id);
      if (park == null) {
        break missingId;
      }

      id = R.id.parking;
      ImageView parking = ViewBindings.findChildViewById(rootView, id);
      if (parking == null) {
        break missingId;
      }

      id = R.id.request_a_ride;
      TextView requestARide = ViewBindings.findChildViewById(rootView, id);
      if (requestARide == null) {
        break missingId;
      }

      id = R.id.taxi;
      ImageView taxi = ViewBindings.findChildViewById(rootView, id);
      if (taxi == null) {
        break missingId;
      }

      id = R.id.taxicab;
      TextView taxicab = ViewBindings.findChildViewById(rootView, id);
      if (taxicab == null) {
        break missingId;
      }

      id = R.id.toolbar_appt_detail;
      // Fetched as a plain View because only ActionBarBinding.bind consumes it; its presence is
      // checked here first, so an absent toolbar is reported through the same missing-id message.
      View toolbarApptDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarApptDetail == null) {
        break missingId;
      }
      // Nothing in this block catches failures from ActionBarBinding.bind, so any exception it
      // throws propagates as is rather than through the message below.
      ActionBarBinding binding_toolbarApptDetail = ActionBarBinding.bind(toolbarApptDetail);

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_facility;
      TextView tvFacility = ViewBindings.findChildViewById(rootView, id);
      if (tvFacility == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_specialty;
      TextView tvSpecialty = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialty == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only once all thirty-two lookups succeed. rootView is cast again and also passed
      // as main, so both constructor slots receive the same object.
      return new AppointmentDetailBinding((ConstraintLayout) rootView, alertNotCheckedIn, apptCheckIn,
          book, btnAddToCalendar, btnCheckIn, btnDirections, btnFoodNearby, btnParking,
          btnRequestARide, btnScheduleAppt, checkinNotice, clock2, cvDetails, directions, drImage,
          food, homeFragmentButton, icFood, llDateTime, main, map, park, parking, requestARide, taxi,
          taxicab, binding_toolbarApptDetail, tvAddress, tvDate, tvFacility, tvName, tvSpecialty,
          tvTime);
    }
    // id holds the last id attempted, which is the one that failed; getResourceName expands it to
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
