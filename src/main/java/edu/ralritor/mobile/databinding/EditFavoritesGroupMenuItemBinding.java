/*
 * Binds one row of a grouped favorites editor: a group container, a divider, three text views and
 * a plain view. The only inflate overload takes a parent and an attach flag, suited to adapter
 * code that builds rows with the list as parent and attachToParent false. bind resolves the six
 * children in order and throws naming the first absent id; a complete set is stored with the root
 * cast to ConstraintLayout.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class EditFavoritesGroupMenuItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout inside the row, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout constraintGroup;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View groupDivider;

  @NonNull
  public final TextView tvAddFavMenu;

  @NonNull
  public final TextView tvHomeMenuIcon;

  @NonNull
  public final TextView tvHomeMenuTitle;

  /**
   * Also a plain View; the binding only holds it, and what it is used for is decided by the code
   * using the binding.
   */
  @NonNull
  public final View viewHiddenParentLayout;

  public EditFavoritesGroupMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintGroup, @NonNull View groupDivider,
      @NonNull TextView tvAddFavMenu, @NonNull TextView tvHomeMenuIcon,
      @NonNull TextView tvHomeMenuTitle, @NonNull View viewHiddenParentLayout) {
    this.rootView = rootView;
    this.constraintGroup = constraintGroup;
    this.groupDivider = groupDivider;
    this.tvAddFavMenu = tvAddFavMenu;
    this.tvHomeMenuIcon = tvHomeMenuIcon;
    this.tvHomeMenuTitle = tvHomeMenuTitle;
    this.viewHiddenParentLayout = viewHiddenParentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFavoritesGroupMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource name ends in _row, unlike the class name; the parent only supplies
    // layout params here, attaching happens below.
    View root = inflater.inflate(R.layout.edit_favorites_group_menu_item_row, parent, false);
    if (attachToParent) {
      // Adding the row to the parent is only valid outside adapter-managed lists, where the list
      // attaches rows itself; a null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFavoritesGroupMenuItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // With both constraint_group and tv_home_menu_title absent, the message names constraint_group
    // because it is looked up first.
    missingId: {
      id = R.id.constraint_group;
      ConstraintLayout constraintGroup = ViewBindings.findChildViewById(rootView, id);
      if (constraintGroup == null) {
        break missingId;
      }

      id = R.id.group_divider;
      View groupDivider = ViewBindings.findChildViewById(rootView, id);
      if (groupDivider == null) {
        break missingId;
      }

      id = R.id.tv_add_fav_menu;
      TextView tvAddFavMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFavMenu == null) {
        break missingId;
      }

      id = R.id.tv_home_menu_icon;
      TextView tvHomeMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeMenuIcon == null) {
        break missingId;
      }

      id = R.id.tv_home_menu_title;
      TextView tvHomeMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeMenuTitle == null) {
        break missingId;
      }

      id = R.id.view_hidden_parent_layout;
      View viewHiddenParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewHiddenParentLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a non-ConstraintLayout root raises
      // ClassCastException here.
      return new EditFavoritesGroupMenuItemBinding((ConstraintLayout) rootView, constraintGroup,
          groupDivider, tvAddFavMenu, tvHomeMenuIcon, tvHomeMenuTitle, viewHiddenParentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
