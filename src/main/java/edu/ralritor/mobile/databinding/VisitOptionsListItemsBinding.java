/*
 * Binds one visit option list item: five text views, a nested visit-type info binding, and the
 * root ConstraintLayout exposed twice, as root and as layout. Only the three-argument inflate
 * exists, and it hands the inflated root to bind. bind casts the root first, then resolves the
 * nested layout and the five text views in a fixed order. It stops at the first missing id and
 * reports it in a NullPointerException.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class VisitOptionsListItemsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Same instance as root, taken from the cast at the top of bind.
   */
  @NonNull
  public final ConstraintLayout layout;

  /**
   * Nested binding over the child with id layout_cost_time_visit_type; its own children are
   * resolved by VisitTypeInfoBinding.bind.
   */
  @NonNull
  public final VisitTypeInfoBinding layoutCostTimeVisitType;

  @NonNull
  public final AppCompatTextView tvPaymentMethod;

  @NonNull
  public final AppCompatTextView tvVisitDescription;

  @NonNull
  public final AppCompatTextView tvVisitHoursLabel;

  @NonNull
  public final AppCompatTextView tvVisitHoursValue;

  @NonNull
  public final AppCompatTextView tvVisitsTitle;

  /**
   * Five AppCompatTextView parameters sit in a row and must be passed in the same order as in the
   * call in bind. A swap would still compile and bind labels to the wrong fields.
   */
  public VisitOptionsListItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout,
      @NonNull VisitTypeInfoBinding layoutCostTimeVisitType,
      @NonNull AppCompatTextView tvPaymentMethod,
      @NonNull AppCompatTextView tvVisitDescription,
      @NonNull AppCompatTextView tvVisitHoursLabel,
      @NonNull AppCompatTextView tvVisitHoursValue,
      @NonNull AppCompatTextView tvVisitsTitle) {
    this.root = rootView;
    this.layout = layout;
    this.layoutCostTimeVisitType = layoutCostTimeVisitType;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvVisitDescription = tvVisitDescription;
    this.tvVisitHoursLabel = tvVisitHoursLabel;
    this.tvVisitHoursValue = tvVisitHoursValue;
    this.tvVisitsTitle = tvVisitsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VisitOptionsListItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout params. attachToParent true requires a non-null
    // parent, and addView then attaches the root.
    View root = inflater.inflate(R.layout.layout_visit_options_list_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitOptionsListItemsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    ConstraintLayout layout = (ConstraintLayout) rootView;
    int id;
    // A ClassCastException from the cast above is thrown before this block, so a root of the wrong
    // type never produces the missing-view message.
    missingId: {
      id = R.id.layout_cost_time_visit_type;
      View layoutCostTimeVisitType = ViewBindings.findChildViewById(rootView, id);
      if (layoutCostTimeVisitType == null) {
        break missingId;
      }
      // Runs before the text view lookups. If tv_payment_method is then missing, this nested
      // binding was already built and is dropped when the exception is thrown.
      VisitTypeInfoBinding binding_layoutCostTimeVisitType = VisitTypeInfoBinding.bind(layoutCostTimeVisitType);

      id = R.id.tv_payment_method;
      AppCompatTextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tv_visit_description;
      AppCompatTextView tvVisitDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitDescription == null) {
        break missingId;
      }

      id = R.id.tv_visit_hours_label;
      AppCompatTextView tvVisitHoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitHoursLabel == null) {
        break missingId;
      }

      id = R.id.tv_visit_hours_value;
      AppCompatTextView tvVisitHoursValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitHoursValue == null) {
        break missingId;
      }

      // This is the last lookup. If only tv_visits_title is absent, id holds R.id.tv_visits_title,
      // and all earlier views, including the nested binding, were found but go unused.
      id = R.id.tv_visits_title;
      AppCompatTextView tvVisitsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitsTitle == null) {
        break missingId;
      }

      return new VisitOptionsListItemsBinding((ConstraintLayout) rootView, layout,
          binding_layoutCostTimeVisitType, tvPaymentMethod, tvVisitDescription, tvVisitHoursLabel,
          tvVisitHoursValue, tvVisitsTitle);
    }
    // Reached only via a break, so id always holds the id that was just looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
