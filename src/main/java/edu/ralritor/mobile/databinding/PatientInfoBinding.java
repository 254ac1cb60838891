/*
 * Maps the patient information screen onto typed fields. These cover container layouts, a patient
 * image, paired heading and description labels for address, birth date, gender and record type,
 * coverage labels, a details list, a progress bar and a nested toolbar binding. inflate builds the
 * tree from the activity layout and passes the root to bind. bind resolves all nineteen children
 * in a fixed order and constructs the binding only if every one is found. Because the first absent
 * id aborts the rest, the exception names one view at a time even when several are missing.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class PatientInfoBinding implements ViewBinding {
  /**
   * Root of the inflated layout, taken from bind's rootView by cast rather than by id lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Looked up under the id constraint_coverage_heading, so trace it in the layout by that id, not
   * by this field name.
   */
  @NonNull
  public final ConstraintLayout coverageHeadingLayout;

  @NonNull
  public final ConstraintLayout constraintLayoutPatientInfo;

  @NonNull
  public final ImageView imagePatient;

  @NonNull
  public final TextView labelCoverageHeading;

  @NonNull
  public final TextView labelCoverageLastUpdated;

  /**
   * Each heading and description pair is looked up description first. If both members of a pair
   * are missing, the error names the description id.
   */
  @NonNull
  public final TextView labelPatientAddressDescription;

  @NonNull
  public final TextView labelPatientAddressHeading;

  @NonNull
  public final TextView labelPatientBirthDateDescription;

  @NonNull
  public final TextView labelPatientBirthDateHeading;

  @NonNull
  public final TextView labelPatientGenderDescription;

  @NonNull
  public final TextView labelPatientGenderHeading;

  @NonNull
  public final TextView labelPatientId;

  @NonNull
  public final TextView labelPatientName;

  @NonNull
  public final TextView labelPatientRecordTypeDescription;

  @NonNull
  public final TextView labelPatientRecordTypeHeading;

  /**
   * Holds a plain ListView, unlike the ExpandableListView fields in the Eob and insurance
   * bindings, so it takes a flat ListAdapter rather than grouped children.
   */
  @NonNull
  public final ListView patientDetails;

  @NonNull
  public final ConstraintLayout patientInfoLayout;

  @NonNull
  public final ProgressBar progressBarPatientInfo;

  /**
   * Nested binding over the view with id toolbar, created inside bind only after that view is
   * found.
   */
  @NonNull
  public final AppBarToolbarBinding toolbar;

  /**
   * Parameters arrive in the same order as the lookups in bind, and the constructor call there
   * must match it. Many parameters share the type TextView, so a swapped pair would still compile
   * but put labels in the wrong fields.
   */
  public PatientInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coverageHeadingLayout,
      @NonNull ConstraintLayout constraintLayoutPatientInfo, @NonNull ImageView imagePatient,
      @NonNull TextView labelCoverageHeading, @NonNull TextView labelCoverageLastUpdated,
      @NonNull TextView labelPatientAddressDescription,
      @NonNull TextView labelPatientAddressHeading,
      @NonNull TextView labelPatientBirthDateDescription,
      @NonNull TextView labelPatientBirthDateHeading,
      @NonNull TextView labelPatientGenderDescription,
      @NonNull TextView labelPatientGenderHeading, @NonNull TextView labelPatientId,
      @NonNull TextView labelPatientName, @NonNull TextView labelPatientRecordTypeDescription,
      @NonNull TextView labelPatientRecordTypeHeading, @NonNull ListView patientDetails,
      @NonNull ConstraintLayout patientInfoLayout, @NonNull ProgressBar progressBarPatientInfo,
      @NonNull AppBarToolbarBinding toolbar) {
    this.root = rootView;
    this.coverageHeadingLayout = coverageHeadingLayout;
    this.constraintLayoutPatientInfo = constraintLayoutPatientInfo;
    this.imagePatient = imagePatient;
    this.labelCoverageHeading = labelCoverageHeading;
    this.labelCoverageLastUpdated = labelCoverageLastUpdated;
    this.labelPatientAddressDescription = labelPatientAddressDescription;
    this.labelPatientAddressHeading = labelPatientAddressHeading;
    this.labelPatientBirthDateDescription = labelPatientBirthDateDescription;
    this.labelPatientBirthDateHeading = labelPatientBirthDateHeading;
    this.labelPatientGenderDescription = labelPatientGenderDescription;
    this.labelPatientGenderHeading = labelPatientGenderHeading;
    this.labelPatientId = labelPatientId;
    this.labelPatientName = labelPatientName;
    this.labelPatientRecordTypeDescription = labelPatientRecordTypeDescription;
    this.labelPatientRecordTypeHeading = labelPatientRecordTypeHeading;
    this.patientDetails = patientDetails;
    this.patientInfoLayout = patientInfoLayout;
    this.progressBarPatientInfo = progressBarPatientInfo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PatientInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does it on request. As a result, the
    // binding wraps the layout root even when attached. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_patient_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatientInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    int id;
    // Example: with the first eleven views present and label_patient_id missing, id equals
    // R.id.label_patient_id at the break. The lookups for the name, the record type labels, the
    // details list, the layout, the progress bar and the toolbar are skipped, and the message
    // names label_patient_id.
    missingId: {
      id = R.id.constraint_coverage_heading;
      ConstraintLayout coverageHeadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverageHeadingLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout_patient_info;
      ConstraintLayout constraintLayoutPatientInfo = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutPatientInfo == null) {
        break missingId;
      }

      id = R.id.image_patient;
      ImageView imagePatient = ViewBindings.findChildViewById(rootView, id);
      if (imagePatient == null) {
        break missingId;
      }

      id = R.id.label_coverage_heading;
      TextView labelCoverageHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelCoverageHeading == null) {
        break missingId;
      }

      id = R.id.label_coverage_last_updated;
      TextView labelCoverageLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (labelCoverageLastUpdated == null) {
        break missingId;
      }

      id = R.id.label_patient_address_description;
      TextView labelPatientAddressDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientAddressDescription == null) {
        break missingId;
      }

      id = R.id.label_patient_address_heading;
      TextView labelPatientAddressHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientAddressHeading == null) {
        break missingId;
      }

      id = R.id.label_patient_birth_date_description;
      TextView labelPatientBirthDateDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientBirthDateDescription == null) {
        break missingId;
      }

      id = R.id.label_patient_birth_date_heading;
      TextView labelPatientBirthDateHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientBirthDateHeading == null) {
        break missingId;
      }

      id = R.id.label_patient_gender_description;
      TextView labelPatientGenderDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientGenderDescription == null) {
        break missingId;
      }

      id = R.id.label_patient_gender_heading;
      TextView labelPatientGenderHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientGenderHeading == null) {
        break missingId;
      }

      id = R.id.label_patient_id;
      TextView labelPatientId = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientId == null) {
        break missingId;
      }

      id = R.id.label_patient_name;
      TextView labelPatientName = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientName == null) {
        break missingId;
      }

      id = R.id.label_patient_record_type_description;
      TextView labelPatientRecordTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientRecordTypeDescription == null) {
        break missingId;
      }

      id = R.id.label_patient_record_type_heading;
      TextView labelPatientRecordTypeHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelPatientRecordTypeHeading == null) {
        break missingId;
      }

      // Found by id like the labels; a layout whose details list has a different id fails here
      // even if every label exists.
      id = R.id.patient_details;
      ListView patientDetails = ViewBindings.findChildViewById(rootView, id);
      if (patientDetails == null) {
        break missingId;
      }

      id = R.id.patient_info_layout;
      ConstraintLayout patientInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientInfoLayout == null) {
        break missingId;
      }

      id = R.id.progressBar_patient_info;
      ProgressBar progressBarPatientInfo = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPatientInfo == null) {
        break missingId;
      }

      // The toolbar comes last, so AppBarToolbarBinding.bind runs only once the other eighteen
      // children have been found.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      // The cast to ConstraintLayout happens only here, after every lookup. A root of another type
      // therefore fails with ClassCastException only when all children exist.
      return new PatientInfoBinding((ConstraintLayout) rootView, coverageHeadingLayout,
          constraintLayoutPatientInfo, imagePatient, labelCoverageHeading, labelCoverageLastUpdated,
          labelPatientAddressDescription, labelPatientAddressHeading,
          labelPatientBirthDateDescription, labelPatientBirthDateHeading,
          labelPatientGenderDescription, labelPatientGenderHeading, labelPatientId,
          labelPatientName, labelPatientRecordTypeDescription, labelPatientRecordTypeHeading,
          patientDetails, patientInfoLayout, progressBarPatientInfo, binding_toolbar);
    }
    // Reached only through a break; getResourceName turns the stored int id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
