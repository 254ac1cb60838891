/*
 * Wraps the inflated need-help screen in an object that holds typed references to its required
 * child views, so callers reach them through fields instead of repeated lookups. inflate builds
 * the view tree from the layout resource and hands its root to bind. bind finds each child by id,
 * wraps the footer in its own nested binding, and fails on the first child that is absent. Every
 * field is final and set once in the constructor, so a binding always reflects the tree it was
 * bound to.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class CareFinderNeedHelpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatAutoCompleteTextView autocompleteWhatsWrong;

  @NonNull
  public final ConstraintLayout clCareFinderMain;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final ContactUsBinding layoutCareFinderFooter;

  @NonNull
  public final ProgressBar progressBarCareFinder;

  @NonNull
  public final ConstraintLayout tlWhatsWrong;

  @NonNull
  public final AppCompatTextView tvNeedHelpLabel;

  @NonNull
  public final AppCompatTextView tvNeedHelpOnDemandLabel;

  public CareFinderNeedHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatAutoCompleteTextView autocompleteWhatsWrong,
      @NonNull ConstraintLayout clCareFinderMain, @NonNull ConstraintLayout layoutRoot,
      @NonNull ContactUsBinding layoutCareFinderFooter,
      @NonNull ProgressBar progressBarCareFinder, @NonNull ConstraintLayout tlWhatsWrong,
      @NonNull AppCompatTextView tvNeedHelpLabel,
      @NonNull AppCompatTextView tvNeedHelpOnDemandLabel) {
    this.root = rootView;
    this.autocompleteWhatsWrong = autocompleteWhatsWrong;
    this.clCareFinderMain = clCareFinderMain;
    this.layoutRoot = layoutRoot;
    this.layoutCareFinderFooter = layoutCareFinderFooter;
    this.progressBarCareFinder = progressBarCareFinder;
    this.tlWhatsWrong = tlWhatsWrong;
    this.tvNeedHelpLabel = tvNeedHelpLabel;
    this.tvNeedHelpOnDemandLabel = tvNeedHelpOnDemandLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CareFinderNeedHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater derive the root's layout params
    // from the parent without adding the root to it. The explicit addView below attaches it only
    // on request, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_care_finder_need_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CareFinderNeedHelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    int id;
    // The labeled block lets any failed lookup jump straight to the exception code below, so
    // reaching the return means every required child was found. For example, if
    // autocomplete_whats_wrong is present but cl_care_finder_main is not, id still holds
    // R.id.cl_care_finder_main at the break and the message names that view.
    missingId: {
      id = R.id.autocomplete_whats_wrong;
      AppCompatAutoCompleteTextView autocompleteWhatsWrong = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteWhatsWrong == null) {
        break missingId;
      }

      id = R.id.cl_care_finder_main;
      ConstraintLayout clCareFinderMain = ViewBindings.findChildViewById(rootView, id);
      if (clCareFinderMain == null) {
        break missingId;
      }

      // The root itself is reused as layoutRoot instead of being looked up by id. This cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.layout_care_finder_footer;
      View layoutCareFinderFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCareFinderFooter == null) {
        break missingId;
      }
      // The footer is only checked for presence here; its own children are resolved by
      // ContactUsBinding.bind, and any exception from that call propagates out of this method.
      ContactUsBinding binding_layoutCareFinderFooter = ContactUsBinding.bind(layoutCareFinderFooter);

      id = R.id.progressBar_care_finder;
      ProgressBar progressBarCareFinder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCareFinder == null) {
        break missingId;
      }

      id = R.id.tl_whats_wrong;
      ConstraintLayout tlWhatsWrong = ViewBindings.findChildViewById(rootView, id);
      if (tlWhatsWrong == null) {
        break missingId;
      }

      id = R.id.tv_need_help_label;
      AppCompatTextView tvNeedHelpLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedHelpLabel == null) {
        break missingId;
      }

      id = R.id.tv_need_help_rush_on_demand_label;
      AppCompatTextView tvNeedHelpOnDemandLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedHelpOnDemandLabel == null) {
        break missingId;
      }

      return new CareFinderNeedHelpBinding((ConstraintLayout) rootView, autocompleteWhatsWrong,
          clCareFinderMain, layoutRoot, binding_layoutCareFinderFooter, progressBarCareFinder,
          tlWhatsWrong, tvNeedHelpLabel, tvNeedHelpOnDemandLabel);
    }
    // getResourceName turns the numeric id into its full resource name so the error message names
    // the layout id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
