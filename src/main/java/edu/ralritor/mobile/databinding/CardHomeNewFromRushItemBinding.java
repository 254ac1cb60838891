/*
 * Binds a card item layout whose root is a CardView holding a ConstraintLayout, an image view and
 * several text views. Only the three-argument inflate exists here, so a caller always states the
 * parent and whether to attach. Whichever way the root is obtained, bind looks up all seven
 * children and throws on the first absent one, naming its ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Unlike the activity bindings, this class's root type is CardView, and getRoot returns it with
 * that narrower type.
 */
public final class CardHomeNewFromRushItemBinding implements ViewBinding {
  public final CardView rootView;

  /**
   * Typed as a TextView rather than an image view; bind looks it up with that type.
   */
  public final TextView arrowIcon;

  /**
   * Filled from R.id.iv_new_from_rush_icon_image; the field name drops the iv_ prefix.
   */
  public final ImageView newFromRushIconImage;

  public final TextView lockIconHomeMenuItem;

  /**
   * A ConstraintLayout child under the card, found by R.id.menu_view. Unlike rootView, it is
   * searched for and can be the missing ID.
   */
  public final ConstraintLayout menuView;

  public final TextView newFromRushDescription;

  public final TextView newFromRushTitle;

  public final TextView tvNewFromRushIcon;

  public CardHomeNewFromRushItemBinding(CardView rootView, TextView arrowIcon,
      ImageView newFromRushIconImage, TextView lockIconHomeMenuItem, ConstraintLayout menuView,
      TextView newFromRushDescription, TextView newFromRushTitle, TextView tvNewFromRushIcon) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.newFromRushIconImage = newFromRushIconImage;
    this.lockIconHomeMenuItem = lockIconHomeMenuItem;
    this.menuView = menuView;
    this.newFromRushDescription = newFromRushDescription;
    this.newFromRushTitle = newFromRushTitle;
    this.tvNewFromRushIcon = tvNewFromRushIcon;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static CardHomeNewFromRushItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent may be null as long as attachToParent is false. parent then gives no layout params,
    // and the returned view is still the card root.
    View root = inflater.inflate(R.layout.card_home_new_from_rush_item, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardHomeNewFromRushItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the IDs, from arrow_icon to
      // tv_new_from_rush_icon, and that order decides which ID an error names when several are
      // missing.
      id = R.id.arrow_icon;
      TextView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.iv_new_from_rush_icon_image;
      ImageView newFromRushIconImage = ViewBindings.findChildViewById(rootView, id);
      if (newFromRushIconImage == null) {
        break missingId;
      }

      id = R.id.lock_icon_home_menu_item;
      TextView lockIconHomeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (lockIconHomeMenuItem == null) {
        break missingId;
      }

      id = R.id.menu_view;
      ConstraintLayout menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.new_from_rush_description;
      TextView newFromRushDescription = ViewBindings.findChildViewById(rootView, id);
      if (newFromRushDescription == null) {
        break missingId;
      }

      id = R.id.new_from_rush_title;
      TextView newFromRushTitle = ViewBindings.findChildViewById(rootView, id);
      if (newFromRushTitle == null) {
        break missingId;
      }

      id = R.id.tv_new_from_rush_icon;
      TextView tvNewFromRushIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvNewFromRushIcon == null) {
        break missingId;
      }

      // The root is cast to CardView only here, after all lookups, so a root of another type that
      // still has every child fails with ClassCastException rather than the missing-ID message.
      return new CardHomeNewFromRushItemBinding((CardView) rootView, arrowIcon,
          newFromRushIconImage, lockIconHomeMenuItem, menuView, newFromRushDescription,
          newFromRushTitle, tvNewFromRushIcon);
    }
    // getResourceName gives the package:id/entry form, so a missing menu view produces a message
    // ending in ":id/menu_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
