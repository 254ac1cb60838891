/*
 * Binds the patient insurance details layout: an expandable insurance list, a profile container, a
 * nested profile binding and a toolbar container. Both inflate overloads end in bind. bind
 * resolves the four children by id in that order and wraps the profile_layout view in
 * MyProfileBinding. It throws a NullPointerException naming the first id not found.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class PatientInsuranceDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ExpandableListView insuranceList;

  @NonNull
  public final ConstraintLayout profile;

  /**
   * Built from the view under profile_layout, which is a different child from the profile field
   * looked up under its own id, profile.
   */
  @NonNull
  public final MyProfileBinding profileLayout;

  /**
   * Unlike the toolbar fields of the Eob and patient info bindings, this is the raw
   * ConstraintLayout found under R.id.toolbar, not a nested binding, so its children are not
   * exposed here.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  public PatientInsuranceDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableListView insuranceList, @NonNull ConstraintLayout profile,
      @NonNull MyProfileBinding profileLayout, @NonNull ConstraintLayout toolbar) {
    this.root = rootView;
    this.insuranceList = insuranceList;
    this.profile = profile;
    this.profileLayout = profileLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PatientInsuranceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatientInsuranceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params; attachToParent true requires it to be non-null,
    // and addView then attaches the root.
    View root = inflater.inflate(R.layout.activity_patient_insurance_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatientInsuranceDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    int id;
    missingId: {
      id = R.id.expandablelistview_insurance;
      ExpandableListView insuranceList = ViewBindings.findChildViewById(rootView, id);
      if (insuranceList == null) {
        break missingId;
      }

      id = R.id.profile;
      ConstraintLayout profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      View profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }
      // MyProfileBinding.bind runs before the toolbar lookup, so it executes even when the toolbar
      // turns out to be missing and the exception is thrown next.
      MyProfileBinding binding_profileLayout = MyProfileBinding.bind(profileLayout);

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new PatientInsuranceDetailsBinding((ConstraintLayout) rootView, insuranceList, profile,
          binding_profileLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
