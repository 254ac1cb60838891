/*
 * Binds one child row of the favorites editor: a card, two image views, five text views, a nested
 * constraint layout and a plain view. Rows are created through the single three-argument inflate
 * and bind resolves the ten children in a fixed order, failing at the first absent id with its
 * resource name. The finished binding only holds references, so every state change on the row is
 * made by the caller through these fields.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class EditFavoritesSubMenuItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * CardView inside the row; the row root itself is a ConstraintLayout.
   */
  @NonNull
  public final CardView cardViewSubMenus;

  /**
   * Both ImageView fields must be ImageView or a subclass in the layout, or the lookup in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView iconMedicareRecords;

  @NonNull
  public final ImageView imageViewBetaHomeMenu;

  @NonNull
  public final TextView labelDescriptionHomeMenu;

  /**
   * Filled from label_home_gridmenuitem, whose name is lower-case where the field uses
   * gridmenuItem.
   */
  @NonNull
  public final TextView labelHomeGridmenuItem;

  /**
   * Typed TextView, so code using it works with text view methods, not ImageView ones.
   */
  @NonNull
  public final TextView lockIconHomeMenuItem;

  /**
   * Nested ConstraintLayout distinct from rootView; both fields have the same type, so mixing them
   * up compiles without complaint.
   */
  @NonNull
  public final ConstraintLayout menuView;

  @NonNull
  public final TextView tvAddMenu;

  @NonNull
  public final TextView tvChildMenusIcon;

  /**
   * Plain View; any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View viewHiddenChildLayout;

  /**
   * Eleven parameters with several repeated types; the call in bind must keep this exact order,
   * because a swap of two TextViews would compile.
   */
  public EditFavoritesSubMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewSubMenus, @NonNull ImageView iconMedicareRecords,
      @NonNull ImageView imageViewBetaHomeMenu, @NonNull TextView labelDescriptionHomeMenu,
      @NonNull TextView labelHomeGridmenuItem, @NonNull TextView lockIconHomeMenuItem,
      @NonNull ConstraintLayout menuView, @NonNull TextView tvAddMenu,
      @NonNull TextView tvChildMenusIcon, @NonNull View viewHiddenChildLayout) {
    this.rootView = rootView;
    this.cardViewSubMenus = cardViewSubMenus;
    this.iconMedicareRecords = iconMedicareRecords;
    this.imageViewBetaHomeMenu = imageViewBetaHomeMenu;
    this.labelDescriptionHomeMenu = labelDescriptionHomeMenu;
    this.labelHomeGridmenuItem = labelHomeGridmenuItem;
    this.lockIconHomeMenuItem = lockIconHomeMenuItem;
    this.menuView = menuView;
    this.tvAddMenu = tvAddMenu;
    this.tvChildMenusIcon = tvChildMenusIcon;
    this.viewHiddenChildLayout = viewHiddenChildLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFavoritesSubMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with the parent supplying layout params; attaching is done only by the
    // explicit addView below.
    View root = inflater.inflate(R.layout.edit_favorites_sub_menu_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFavoritesSubMenuItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // The lookup order fixes the reported id: a row lacking both tv_add_menu and
    // view_hidden_child_layout gives an error naming tv_add_menu.
    missingId: {
      id = R.id.card_view_sub_menus;
      CardView cardViewSubMenus = ViewBindings.findChildViewById(rootView, id);
      if (cardViewSubMenus == null) {
        break missingId;
      }

      id = R.id.icon_medicare_records;
      ImageView iconMedicareRecords = ViewBindings.findChildViewById(rootView, id);
      if (iconMedicareRecords == null) {
        break missingId;
      }

      id = R.id.imageView_beta_home_menu;
      ImageView imageViewBetaHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBetaHomeMenu == null) {
        break missingId;
      }

      id = R.id.label_description_home_menu;
      TextView labelDescriptionHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (labelDescriptionHomeMenu == null) {
        break missingId;
      }

      id = R.id.label_home_gridmenuitem;
      TextView labelHomeGridmenuItem = ViewBindings.findChildViewById(rootView, id);
      if (labelHomeGridmenuItem == null) {
        break missingId;
      }

      id = R.id.lock_icon_home_menu_item;
      TextView lockIconHomeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (lockIconHomeMenuItem == null) {
        break missingId;
      }

      id = R.id.menu_view;
      // The inserted cast makes a view of the wrong class under this id fail with
      // ClassCastException, not with the missing-id error.
      ConstraintLayout menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.tv_add_menu;
      TextView tvAddMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMenu == null) {
        break missingId;
      }

      id = R.id.tv_child_menus_icon;
      TextView tvChildMenusIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvChildMenusIcon == null) {
        break missingId;
      }

      id = R.id.view_hidden_child_layout;
      View viewHiddenChildLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewHiddenChildLayout == null) {
        break missingId;
      }

      // Ten lookups succeeded; the root cast is the only check left.
      return new EditFavoritesSubMenuItemBinding((ConstraintLayout) rootView, cardViewSubMenus,
          iconMedicareRecords, imageViewBetaHomeMenu, labelDescriptionHomeMenu, labelHomeGridmenuItem,
          lockIconHomeMenuItem, menuView, tvAddMenu, tvChildMenusIcon, viewHiddenChildLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
