/*
 * Gives typed access to the Eob filtering screen: a search button, a heading, an expandable filter
 * list and a nested toolbar binding. Both inflate overloads end in bind. bind resolves the four
 * children by id in declaration order inside the labeled block. It then either constructs the
 * binding or throws a NullPointerException naming the first id that was absent. The one-argument
 * inflate passes a null parent and never attaches the result.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class EobFilteringBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button buttonSearchDocSearch;

  @NonNull
  public final TextView eobFilterHeading;

  @NonNull
  public final ExpandableListView expandablelistviewEobFilteringList;

  /**
   * Nested binding over the view under R.id.toolbar. The toolbar is the last lookup, so it is
   * bound only when the button, heading and list all exist.
   */
  @NonNull
  public final AppBarToolbarBinding toolbar;

  public EobFilteringBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSearchDocSearch, @NonNull TextView eobFilterHeading,
      @NonNull ExpandableListView expandablelistviewEobFilteringList,
      @NonNull AppBarToolbarBinding toolbar) {
    this.root = rootView;
    this.buttonSearchDocSearch = buttonSearchDocSearch;
    this.eobFilterHeading = eobFilterHeading;
    this.expandablelistviewEobFilteringList = expandablelistviewEobFilteringList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EobFilteringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EobFilteringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attachment happens through addView. The
    // binding's root is therefore always the inflated layout root, never the parent.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_eobfiltering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EobFilteringBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the last id tried names the missing view.
    int id;
    // For example, if button_search_doc_search is found but eobFilterHeading is not, the break
    // leaves id at R.id.eobFilterHeading and the two later lookups are skipped.
    missingId: {
      id = R.id.button_search_doc_search;
      Button buttonSearchDocSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearchDocSearch == null) {
        break missingId;
      }

      id = R.id.eobFilterHeading;
      TextView eobFilterHeading = ViewBindings.findChildViewById(rootView, id);
      if (eobFilterHeading == null) {
        break missingId;
      }

      id = R.id.expandablelistview_eob_filtering_list;
      ExpandableListView expandablelistviewEobFilteringList = ViewBindings.findChildViewById(rootView, id);
      if (expandablelistviewEobFilteringList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      return new EobFilteringBinding((ConstraintLayout) rootView, buttonSearchDocSearch,
          eobFilterHeading, expandablelistviewEobFilteringList, binding_toolbar);
    }
    // Runs only after a break, since the normal path has already returned inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
