/*
 * Binds the visit options layout: a RecyclerView, a progress bar, a label, a FlexboxLayout, two
 * ConstraintLayout rows, and title and cancel-icon text views for a condition and a symptom.
 * inflate takes a parent and an attach flag, inflates without attaching, and attaches by hand when
 * asked. It then calls bind, which resolves ten ids in a fixed order and either constructs the
 * binding or throws naming the first missing one.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import edu.ralritor.mobile.R;

public final class VisitOptionsBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ConstraintLayout selectedConditionLayout;

  @NonNull public final ConstraintLayout selectedSymptomLayout;

  @NonNull public final FlexboxLayout selectedSymptomFlex;

  /**
   * The field is named progressBarVisitOptionsDetails, while the constructor parameter is
   * progressBar. The constructor maps one to the other, so callers read it under the longer name.
   */
  @NonNull public final ProgressBar progressBarVisitOptionsDetails;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final AppCompatTextView conditionCancelIcon;

  @NonNull public final AppCompatTextView conditionTitle;

  @NonNull public final AppCompatTextView optionsLabel;

  @NonNull public final AppCompatTextView symptomCancelIcon;

  @NonNull public final AppCompatTextView symptomTitle;

  /**
   * Argument order in bind must match this parameter order. Several neighbouring parameters share
   * a type, five AppCompatTextViews and three ConstraintLayouts counting the root, so a swap would
   * compile but store views in the wrong fields.
   */
  public VisitOptionsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout selectedConditionLayout,
      @NonNull ConstraintLayout selectedSymptomLayout,
      @NonNull FlexboxLayout selectedSymptomFlex,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView conditionCancelIcon,
      @NonNull AppCompatTextView conditionTitle,
      @NonNull AppCompatTextView optionsLabel,
      @NonNull AppCompatTextView symptomCancelIcon,
      @NonNull AppCompatTextView symptomTitle) {
    this.rootView = rootView;
    this.selectedConditionLayout = selectedConditionLayout;
    this.selectedSymptomLayout = selectedSymptomLayout;
    this.selectedSymptomFlex = selectedSymptomFlex;
    this.progressBarVisitOptionsDetails = progressBar;
    this.recyclerView = recyclerView;
    this.conditionCancelIcon = conditionCancelIcon;
    this.conditionTitle = conditionTitle;
    this.optionsLabel = optionsLabel;
    this.symptomCancelIcon = symptomCancelIcon;
    this.symptomTitle = symptomTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns this layout's root for bind rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_visit_options, parent, false);
    if (attachToParent) {
      // Precondition: parent is non-null whenever attachToParent is true, since addView is called
      // on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitOptionsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId:
    {
      // Lookups stop at the first null. If both selection rows are missing, only
      // cl_selected_condition is named.
      id = R.id.cl_selected_condition;
      ConstraintLayout selectedConditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedConditionLayout == null) {
        break missingId;
      }

      id = R.id.cl_selected_symptom;
      ConstraintLayout selectedSymptomLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedSymptomLayout == null) {
        break missingId;
      }

      // The assignment fixes the expected type, so a view under this id that is not a
      // FlexboxLayout throws ClassCastException here.
      id = R.id.flex_selected_symptom_condition;
      FlexboxLayout selectedSymptomFlex = ViewBindings.findChildViewById(rootView, id);
      if (selectedSymptomFlex == null) {
        break missingId;
      }

      id = R.id.progressBar_visit_options_details;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_visit_options_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_condition_cancel_icon;
      AppCompatTextView conditionCancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (conditionCancelIcon == null) {
        break missingId;
      }

      id = R.id.tv_condition_title;
      AppCompatTextView conditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (conditionTitle == null) {
        break missingId;
      }

      id = R.id.tv_here_are_options_label;
      AppCompatTextView optionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (optionsLabel == null) {
        break missingId;
      }

      id = R.id.tv_symptom_cancel_icon;
      AppCompatTextView symptomCancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (symptomCancelIcon == null) {
        break missingId;
      }

      id = R.id.tv_symptom_title;
      AppCompatTextView symptomTitle = ViewBindings.findChildViewById(rootView, id);
      if (symptomTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all ten lookups succeed, so missing
      // children are reported before a wrong root type.
      return new VisitOptionsBinding(
          (ConstraintLayout) rootView,
          selectedConditionLayout,
          selectedSymptomLayout,
          selectedSymptomFlex,
          progressBar,
          recyclerView,
          conditionCancelIcon,
          conditionTitle,
          optionsLabel,
          symptomCancelIcon,
          symptomTitle);
    }
    // id still holds the lookup that returned null, and getResourceName turns it into the
    // package:type/entry name placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
