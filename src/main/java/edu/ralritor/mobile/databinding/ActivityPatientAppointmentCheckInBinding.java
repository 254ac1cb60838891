/*
 * Binds the appointment check-in screen: two buttons, a nested constraint layout, an action bar
 * include, a progress bar and four text views. inflate creates the tree from the check-in layout
 * and passes the root to bind, which resolves the nine children one by one and gives up at the
 * first absent id. A complete set of lookups yields an immutable holder whose fields all point
 * into the same view tree, so callers read and update views through it without further searches.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityPatientAppointmentCheckInBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnPatientAppointmentCancel;

  @NonNull
  public final Button btnPatientArrived;

  /**
   * A nested ConstraintLayout inside the screen, a separate object from rootView even though both
   * have the same type.
   */
  @NonNull
  public final ConstraintLayout currentAppointmentLayout;

  /**
   * Binding for the included action bar, not the include's raw View; the raw View is only a local
   * inside bind.
   */
  @NonNull
  public final ActionBarBinding includeActionBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAppointmentCheckInMsg;

  @NonNull
  public final TextView tvAppointmentCheckInNotifyMsg;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvDoctorName;

  /**
   * Takes views already resolved by bind; calling it directly performs no checks that the views
   * belong to the same tree.
   */
  public ActivityPatientAppointmentCheckInBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPatientAppointmentCancel, @NonNull Button btnPatientArrived,
      @NonNull ConstraintLayout currentAppointmentLayout,
      @NonNull ActionBarBinding includeActionBar, @NonNull ProgressBar progressBar,
      @NonNull TextView tvAppointmentCheckInMsg, @NonNull TextView tvAppointmentCheckInNotifyMsg,
      @NonNull TextView tvDateTime, @NonNull TextView tvDoctorName) {
    this.rootView = rootView;
    this.btnPatientAppointmentCancel = btnPatientAppointmentCancel;
    this.btnPatientArrived = btnPatientArrived;
    this.currentAppointmentLayout = currentAppointmentLayout;
    this.includeActionBar = includeActionBar;
    this.progressBar = progressBar;
    this.tvAppointmentCheckInMsg = tvAppointmentCheckInMsg;
    this.tvAppointmentCheckInNotifyMsg = tvAppointmentCheckInNotifyMsg;
    this.tvDateTime = tvDateTime;
    this.tvDoctorName = tvDoctorName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatientAppointmentCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientAppointmentCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached only by the explicit addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_patient_appointment_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatientAppointmentCheckInBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Lookups run in alphabetical order of id name, so for a layout missing both tv_date_time and
    // tv_doctor_name the error names tv_date_time, the earlier of the two.
    missingId: {
      id = R.id.btn_patient_appointment_cancel;
      // findChildViewById is generic, so the assignment inserts a cast: a view with this id but of
      // another class raises ClassCastException here instead of the missing-id error.
      Button btnPatientAppointmentCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPatientAppointmentCancel == null) {
        break missingId;
      }

      id = R.id.btn_patient_arrived;
      Button btnPatientArrived = ViewBindings.findChildViewById(rootView, id);
      if (btnPatientArrived == null) {
        break missingId;
      }

      id = R.id.current_appointment_layout;
      ConstraintLayout currentAppointmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentAppointmentLayout == null) {
        break missingId;
      }

      id = R.id.include_action_bar;
      // Two locals are needed for the include: this raw View and the ActionBarBinding built from
      // it, which is why the binding local carries a numeric suffix.
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      ActionBarBinding includeActionBar1 = ActionBarBinding.bind(includeActionBar);

      id = R.id.progressBar_patient_appointment_details;
      // Reuses the progress bar id also looked up by the appointment list binding; the lookup only
      // searches under this root.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_appointment_check_in_msg;
      TextView tvAppointmentCheckInMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointmentCheckInMsg == null) {
        break missingId;
      }

      id = R.id.tv_appointment_check_in_notify_msg;
      TextView tvAppointmentCheckInNotifyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointmentCheckInNotifyMsg == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_doctor_name;
      TextView tvDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorName == null) {
        break missingId;
      }

      // All nine lookups succeeded; the cast on the root is the last check that can fail.
      return new ActivityPatientAppointmentCheckInBinding((ConstraintLayout) rootView,
          btnPatientAppointmentCancel, btnPatientArrived, currentAppointmentLayout,
          includeActionBar1, progressBar, tvAppointmentCheckInMsg, tvAppointmentCheckInNotifyMsg,
          tvDateTime, tvDoctorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds the last value assigned before the break, so the message always names the view that
    // stopped the lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
