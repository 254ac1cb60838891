/*
 * Binds the patient appointment list screen: an action bar include, a progress bar and a recycler
 * view. inflate creates the views and bind resolves them in a fixed order, stopping at the first
 * absent id and throwing with its resource name. When every lookup succeeds, the root is cast to
 * ConstraintLayout and stored with the three children.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivityPatientAppointmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  /**
   * Filled from progressBar_patient_appointment_details, an id the check-in binding also looks up;
   * each lookup searches only under the given root, so sharing the name across layouts does not
   * mix them up.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvPatientAppointments;

  public ActivityPatientAppointmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvPatientAppointments) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.progressBar = progressBar;
    this.rvPatientAppointments = rvPatientAppointments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatientAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the explicit addView below, not by the inflater, so the root is
    // added at most once.
    View root = inflater.inflate(R.layout.activity_patient_appointment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatientAppointmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Order of these lookups decides which id is reported: a layout lacking both the include and
      // the recycler view produces a message naming include_action_bar, since the block exits at
      // the first null.
      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      // The include gets its own binding from ActionBarBinding.bind; a failure inside that call
      // propagates as is.
      ActionBarBinding actionBar = ActionBarBinding.bind(includeActionBar);

      id = R.id.progressBar_patient_appointment_details;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_patient_appointments;
      RecyclerView rvPatientAppointments = ViewBindings.findChildViewById(rootView, id);
      if (rvPatientAppointments == null) {
        break missingId;
      }

      return new ActivityPatientAppointmentBinding((ConstraintLayout) rootView, actionBar,
          progressBar, rvPatientAppointments);
    }
    // Turns the numeric id into its package:type/entry name so the exception text identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
