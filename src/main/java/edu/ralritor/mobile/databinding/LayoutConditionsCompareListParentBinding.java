/*
 * Binds a header row for a conditions comparison list, holding an icon text view and a title text
 * view inside a ConstraintLayout. Rows come from the single three-argument inflate, which leaves
 * attaching to the caller or the flag, and bind resolves both children, throwing with the resource
 * name of the first that is missing.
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

public final class LayoutConditionsCompareListParentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * AppCompatTextView like the title; a plain TextView under this id would fail the cast in bind.
   */
  @NonNull
  public final AppCompatTextView tvConditionsCompareHeaderIcon;

  @NonNull
  public final AppCompatTextView tvConditionsCompareHeaderTitle;

  public LayoutConditionsCompareListParentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvConditionsCompareHeaderIcon,
      @NonNull AppCompatTextView tvConditionsCompareHeaderTitle) {
    this.rootView = rootView;
    this.tvConditionsCompareHeaderIcon = tvConditionsCompareHeaderIcon;
    this.tvConditionsCompareHeaderTitle = tvConditionsCompareHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConditionsCompareListParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource name ends in _view, unlike the class name; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.layout_conditions_compare_list_parent_view, parent, false);
    if (attachToParent) {
      // Adapter code passes false here, since the list attaches rows itself; true with a null
      // parent fails at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConditionsCompareListParentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // If both children are absent, the message names the icon id because it is looked up first.
    missingId: {
      id = R.id.tv_conditions_compare_header_icon;
      AppCompatTextView tvConditionsCompareHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionsCompareHeaderIcon == null) {
        break missingId;
      }

      id = R.id.tv_conditions_compare_header_title;
      AppCompatTextView tvConditionsCompareHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionsCompareHeaderTitle == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a ConstraintLayout or the cast
      // throws.
      return new LayoutConditionsCompareListParentBinding((ConstraintLayout) rootView,
          tvConditionsCompareHeaderIcon, tvConditionsCompareHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
