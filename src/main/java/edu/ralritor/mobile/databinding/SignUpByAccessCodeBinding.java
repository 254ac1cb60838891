/*
 * Collects typed references to every view of the activity_sign_up_by_access_code1 layout under a
 * ConstraintLayout root. These include the action buttons, the activation code and zip code input
 * fields with their TextInputLayouts, the date-of-birth labels, containers and DatePicker, a
 * ConstraintLayout Group, a progress bar, a scroll view, and an included action bar bound through
 * AppBarToolbarBinding. Either inflate overload builds the layout and hands its root to bind. bind
 * resolves the ids one after another and returns a binding only when all of them are found, so the
 * constructor always receives non-null views from it. The first id that cannot be found aborts
 * bind with a NullPointerException naming it.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import edu.ralritor.mobile.R;

public final class SignUpByAccessCodeBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button btnCancel;

  public final Button btnOk;

  public final Button btnSignUpByAccessCode;

  public final Button buttonCancelRegistration;

  public final ConstraintLayout constraintLayoutPatientRegistrationDetails;

  public final DatePicker datePicker;

  public final RelativeLayout dobPickerView;

  public final TextInputEditText etPatientActivationCode;

  /**
   * Despite its prefix, this field is held as a plain TextView, so only TextView methods are
   * available on it without a cast.
   */
  public final TextView etPatientRegistrationDob;

  public final TextInputEditText etPatientRegistrationZipCode;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so hiding this
   * field hides those views together.
   */
  public final Group groupManualRegistration;

  /**
   * Holds the included action bar's binding rather than its root view, so the toolbar's inner
   * views are reached through this object.
   */
  public final AppBarToolbarBinding includeActionBar;

  public final LinearLayout patientRegistrationDob;

  public final ProgressBar progressBarPatientDetails;

  public final ScrollView scrollViewPatientRegistrationDetails;

  public final TextInputLayout textInputActivationCode;

  public final TextInputLayout textInputPatientRegistrationAddressZip;

  public final TextView tvMyChartActivationCodeDescription;

  public final TextView tvNoActivationCodeLabel;

  /**
   * Typed as AppCompatTextView, so the view carrying this id in the layout must be that class or a
   * subclass.
   */
  public final AppCompatTextView tvPatientRegistrationDob;

  public final TextView tvSignUpOnline;

  public final RelativeLayout viewBtns;

  public final LinearLayout viewPatientRegistrationDob;

  public final LinearLayout viewPicker;

  /**
   * All parameters are positional and several share a type, such as the four Buttons and the two
   * TextInputEditTexts. Swapping two of them compiles without error, so the argument order in bind
   * must match this signature exactly.
   */
  public SignUpByAccessCodeBinding(ConstraintLayout rootView, Button btnCancel, Button btnOk,
      Button btnSignUpByAccessCode, Button buttonCancelRegistration,
      ConstraintLayout constraintLayoutPatientRegistrationDetails, DatePicker datePicker,
      RelativeLayout dobPickerView, TextInputEditText etPatientActivationCode,
      TextView etPatientRegistrationDob, TextInputEditText etPatientRegistrationZipCode,
      Group groupManualRegistration, AppBarToolbarBinding includeActionBar,
      LinearLayout patientRegistrationDob, ProgressBar progressBarPatientDetails,
      ScrollView scrollViewPatientRegistrationDetails, TextInputLayout textInputActivationCode,
      TextInputLayout textInputPatientRegistrationAddressZip,
      TextView tvMyChartActivationCodeDescription, TextView tvNoActivationCodeLabel,
      AppCompatTextView tvPatientRegistrationDob, TextView tvSignUpOnline, RelativeLayout viewBtns,
      LinearLayout viewPatientRegistrationDob, LinearLayout viewPicker) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnSignUpByAccessCode = btnSignUpByAccessCode;
    this.buttonCancelRegistration = buttonCancelRegistration;
    this.constraintLayoutPatientRegistrationDetails = constraintLayoutPatientRegistrationDetails;
    this.datePicker = datePicker;
    this.dobPickerView = dobPickerView;
    this.etPatientActivationCode = etPatientActivationCode;
    this.etPatientRegistrationDob = etPatientRegistrationDob;
    this.etPatientRegistrationZipCode = etPatientRegistrationZipCode;
    this.groupManualRegistration = groupManualRegistration;
    this.includeActionBar = includeActionBar;
    this.patientRegistrationDob = patientRegistrationDob;
    this.progressBarPatientDetails = progressBarPatientDetails;
    this.scrollViewPatientRegistrationDetails = scrollViewPatientRegistrationDetails;
    this.textInputActivationCode = textInputActivationCode;
    this.textInputPatientRegistrationAddressZip = textInputPatientRegistrationAddressZip;
    this.tvMyChartActivationCodeDescription = tvMyChartActivationCodeDescription;
    this.tvNoActivationCodeLabel = tvNoActivationCodeLabel;
    this.tvPatientRegistrationDob = tvPatientRegistrationDob;
    this.tvSignUpOnline = tvSignUpOnline;
    this.viewBtns = viewBtns;
    this.viewPatientRegistrationDob = viewPatientRegistrationDob;
    this.viewPicker = viewPicker;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attachment, the root gets no layout parameters from a parent.
   * Callers then set it as a whole content view or attach it themselves.
   */
  public static SignUpByAccessCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SignUpByAccessCodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout inflated is activity_sign_up_by_access_code1, so changes to these views belong in
    // that resource. Attachment to parent happens only when the flag is true, and then parent must
    // be non-null.
    View root = inflater.inflate(R.layout.activity_sign_up_by_access_code1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignUpByAccessCodeBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order fixes which id is reported. If both btn_ok and view_picker are missing, the
    // exception names btn_ok, because the loop of checks stops at the first break.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_sign_up_by_access_code;
      Button btnSignUpByAccessCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUpByAccessCode == null) {
        break missingId;
      }

      id = R.id.button_cancel_registration;
      Button buttonCancelRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelRegistration == null) {
        break missingId;
      }

      id = R.id.constraint_layout_patient_registration_details;
      // This is a nested ConstraintLayout distinct from rootView, found like any other child.
      ConstraintLayout constraintLayoutPatientRegistrationDetails = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutPatientRegistrationDetails == null) {
        break missingId;
      }

      id = R.id.date_picker;
      // findChildViewById infers its type from the variable. If the view with this id is not a
      // DatePicker, the assignment throws ClassCastException instead of the missing-view
      // exception.
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.dob_picker_view;
      RelativeLayout dobPickerView = ViewBindings.findChildViewById(rootView, id);
      if (dobPickerView == null) {
        break missingId;
      }

      id = R.id.et_patient_activation_code;
      TextInputEditText etPatientActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (etPatientActivationCode == null) {
        break missingId;
      }

      id = R.id.et_patient_registration_dob;
      TextView etPatientRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (etPatientRegistrationDob == null) {
        break missingId;
      }

      id = R.id.et_patient_registration_zip_code;
      TextInputEditText etPatientRegistrationZipCode = ViewBindings.findChildViewById(rootView, id);
      if (etPatientRegistrationZipCode == null) {
        break missingId;
      }

      id = R.id.group_manual_registration;
      // The Group is a ConstraintLayout helper, yet it is fetched by id exactly like a regular
      // child view.
      Group groupManualRegistration = ViewBindings.findChildViewById(rootView, id);
      if (groupManualRegistration == null) {
        break missingId;
      }

      id = R.id.include_action_bar;
      // The include's root carries include_action_bar. If that id is missing, the
      // AppBarToolbarBinding below is never built.
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      // Only the binding built from the included view is passed to the constructor; the raw view
      // is dropped.
      AppBarToolbarBinding binding_includeActionBar = AppBarToolbarBinding.bind(includeActionBar);

      id = R.id.patient_registration_dob;
      LinearLayout patientRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (patientRegistrationDob == null) {
        break missingId;
      }

      id = R.id.progressBar_patient_details;
      ProgressBar progressBarPatientDetails = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPatientDetails == null) {
        break missingId;
      }

      id = R.id.scrollView_patient_registration_details;
      ScrollView scrollViewPatientRegistrationDetails = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPatientRegistrationDetails == null) {
        break missingId;
      }

      id = R.id.textInput_activation_code;
      TextInputLayout textInputActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputActivationCode == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_address_zip;
      TextInputLayout textInputPatientRegistrationAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationAddressZip == null) {
        break missingId;
      }

      id = R.id.tv_my_chart_activation_code_description;
      TextView tvMyChartActivationCodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMyChartActivationCodeDescription == null) {
        break missingId;
      }

      id = R.id.tv_no_activation_code_label;
      TextView tvNoActivationCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoActivationCodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_patient_registration_dob;
      // The declared type here is AppCompatTextView, so a plain TextView with this id would throw
      // ClassCastException rather than break out.
      AppCompatTextView tvPatientRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientRegistrationDob == null) {
        break missingId;
      }

      id = R.id.tv_sign_up_online;
      TextView tvSignUpOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvSignUpOnline == null) {
        break missingId;
      }

      id = R.id.view_btns;
      RelativeLayout viewBtns = ViewBindings.findChildViewById(rootView, id);
      if (viewBtns == null) {
        break missingId;
      }

      id = R.id.view_patient_registration_dob;
      LinearLayout viewPatientRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (viewPatientRegistrationDob == null) {
        break missingId;
      }

      id = R.id.view_picker;
      LinearLayout viewPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewPicker == null) {
        // This is the last check, so reaching the constructor means all twenty-four lookups
        // returned a view.
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a ConstraintLayout.
      // The arguments follow the constructor's parameter order one for one.
      return new SignUpByAccessCodeBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          btnSignUpByAccessCode, buttonCancelRegistration, constraintLayoutPatientRegistrationDetails,
          datePicker, dobPickerView, etPatientActivationCode, etPatientRegistrationDob,
          etPatientRegistrationZipCode, groupManualRegistration, binding_includeActionBar,
          patientRegistrationDob, progressBarPatientDetails, scrollViewPatientRegistrationDetails,
          textInputActivationCode, textInputPatientRegistrationAddressZip,
          tvMyChartActivationCodeDescription, tvNoActivationCodeLabel, tvPatientRegistrationDob,
          tvSignUpOnline, viewBtns, viewPatientRegistrationDob, viewPicker);
    }
    // id holds the id of the failed lookup. For example, when tv_sign_up_online is absent,
    // getResourceName yields its full entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
