/*
 * Binds a profile grid menu card layout, which is a CardView root holding text views, an image
 * view and a SwitchCompat. The three-argument inflate inflates the layout without attaching,
 * optionally adds it to parent, and passes it to bind. bind fills all six child fields by ID and
 * throws on the first missing one, so a returned instance has no null view.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class CardMyprofileGridmenuBinding implements ViewBinding {
  public final CardView rootView;

  /**
   * Filled from R.id.icon_myprofile_gridmenuitem, and typed as a TextView rather than an image.
   */
  public final TextView icon;

  /**
   * Found by R.id.imageView_beta, an ID written in mixed case, unlike the snake_case IDs around
   * it.
   */
  public final ImageView imageViewBeta;

  public final TextView labelDescriptionHomeMenu;

  public final TextView labelMyprofileGridmenuitem;

  public final TextView profileArrow;

  /**
   * The lookup is typed as androidx SwitchCompat, so a framework android.widget.Switch under this
   * ID would fail with ClassCastException.
   */
  public final SwitchCompat switchShowFeatured;

  public CardMyprofileGridmenuBinding(CardView rootView, TextView icon, ImageView imageViewBeta,
      TextView labelDescriptionHomeMenu, TextView labelMyprofileGridmenuitem, TextView profileArrow,
      SwitchCompat switchShowFeatured) {
    this.rootView = rootView;
    this.icon = icon;
    this.imageViewBeta = imageViewBeta;
    this.labelDescriptionHomeMenu = labelDescriptionHomeMenu;
    this.labelMyprofileGridmenuitem = labelMyprofileGridmenuitem;
    this.profileArrow = profileArrow;
    this.switchShowFeatured = switchShowFeatured;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static CardMyprofileGridmenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the card itself as the returned view, so bind searches the card's own
    // children.
    View root = inflater.inflate(R.layout.card_myprofile_gridmenu, parent, false);
    // If bind throws after this addView, the card stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardMyprofileGridmenuBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The six lookups run in the order the fields are declared, so the first absent ID in that
    // order is the one reported.
    missingId: {
      id = R.id.icon_myprofile_gridmenuitem;
      TextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imageView_beta;
      ImageView imageViewBeta = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBeta == null) {
        break missingId;
      }

      id = R.id.label_description_home_menu;
      TextView labelDescriptionHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (labelDescriptionHomeMenu == null) {
        break missingId;
      }

      id = R.id.label_myprofile_gridmenuitem;
      TextView labelMyprofileGridmenuitem = ViewBindings.findChildViewById(rootView, id);
      if (labelMyprofileGridmenuitem == null) {
        break missingId;
      }

      id = R.id.profile_arrow;
      TextView profileArrow = ViewBindings.findChildViewById(rootView, id);
      if (profileArrow == null) {
        break missingId;
      }

      id = R.id.switch_show_featured;
      SwitchCompat switchShowFeatured = ViewBindings.findChildViewById(rootView, id);
      if (switchShowFeatured == null) {
        break missingId;
      }

      // The final cast requires the root to be a CardView; it runs only after all six children
      // were found.
      return new CardMyprofileGridmenuBinding((CardView) rootView, icon, imageViewBeta,
          labelDescriptionHomeMenu, labelMyprofileGridmenuitem, profileArrow, switchShowFeatured);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
