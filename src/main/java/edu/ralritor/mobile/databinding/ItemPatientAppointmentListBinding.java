/*
 * Binds an appointment list item layout, which is a CardView root holding a button and four text
 * views. Either inflate overload inflates the layout and calls bind. bind finds each child by ID
 * and builds an instance only when all five exist; otherwise it throws, naming the first absent
 * ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ItemPatientAppointmentListBinding implements ViewBinding {
  /**
   * The card root that bind received, returned by getRoot as a CardView.
   */
  public final CardView rootView;

  /**
   * Typed and looked up as a Button, so a view of another class under R.id.btn_notify fails with
   * ClassCastException.
   */
  public final Button btnNotify;

  public final TextView tvAddress;

  public final TextView tvAppointmentDate;

  public final TextView tvDoctorName;

  public final TextView tvTypeOfVisit;

  public ItemPatientAppointmentListBinding(CardView rootView, Button btnNotify, TextView tvAddress,
      TextView tvAppointmentDate, TextView tvDoctorName, TextView tvTypeOfVisit) {
    this.rootView = rootView;
    this.btnNotify = btnNotify;
    this.tvAddress = tvAddress;
    this.tvAppointmentDate = tvAppointmentDate;
    this.tvDoctorName = tvDoctorName;
    this.tvTypeOfVisit = tvTypeOfVisit;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the card gets no layout params from a container and is left
   * unattached.
   */
  public static ItemPatientAppointmentListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemPatientAppointmentListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the inflater return the card itself, which bind then casts to CardView.
    View root = inflater.inflate(R.layout.item_patient_appointment_list, parent, false);
    // If bind throws after this addView, the card stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemPatientAppointmentListBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Lookups run in this order: button, address, date, doctor name, visit type. The earliest
    // missing one in that order is the one reported.
    missingId: {
      id = R.id.btn_notify;
      Button btnNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnNotify == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_appointment_date;
      TextView tvAppointmentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointmentDate == null) {
        break missingId;
      }

      id = R.id.tv_doctor_name;
      TextView tvDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorName == null) {
        break missingId;
      }

      id = R.id.tv_type_of_visit;
      TextView tvTypeOfVisit = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeOfVisit == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeeded, and the cast requires the root
      // to be a CardView.
      return new ItemPatientAppointmentListBinding((CardView) rootView, btnNotify, tvAddress,
          tvAppointmentDate, tvDoctorName, tvTypeOfVisit);
    }
    // getResourceName yields the package:id/entry form, so a missing date view gives a message
    // ending in ":id/tv_appointment_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
