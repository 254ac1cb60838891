/*
 * Binds one symptom list item: a title and a more-details text view inside a ConstraintLayout
 * root. inflate creates the item from its layout and hands the root to bind. bind resolves the two
 * text views by id and returns the binding, or throws a NullPointerException naming the first
 * missing id. The layout field is the root itself, cast once before any lookup.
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

public final class SymptomsDetailsListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Same object as root; both are the rootView cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatTextView iconMoreDetails;

  @NonNull
  public final AppCompatTextView title;

  public SymptomsDetailsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull AppCompatTextView iconMoreDetails,
      @NonNull AppCompatTextView title) {
    this.root = rootView;
    this.layout = layout;
    this.iconMoreDetails = iconMoreDetails;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SymptomsDetailsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment. For list rows, the three-argument form with the list
    // as parent lets the inflater derive the row's layout params from it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SymptomsDetailsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_symptoms_details_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SymptomsDetailsListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    ConstraintLayout layout = (ConstraintLayout) rootView;
    int id;
    // The cast above runs before any child lookup, so a root of the wrong type fails with
    // ClassCastException rather than with the missing-view message.
    missingId: {
      id = R.id.tv_symptom_item_icon_more_details;
      AppCompatTextView iconMoreDetails = ViewBindings.findChildViewById(rootView, id);
      if (iconMoreDetails == null) {
        break missingId;
      }

      // If the icon exists but tv_symptom_item_title does not, id is left at
      // R.id.tv_symptom_item_title and the message names it.
      id = R.id.tv_symptom_item_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SymptomsDetailsListItemBinding((ConstraintLayout) rootView, layout,
          iconMoreDetails, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
