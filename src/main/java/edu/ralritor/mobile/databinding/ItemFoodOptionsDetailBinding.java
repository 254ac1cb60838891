/*
 * Binds a food option detail row layout, which is a ConstraintLayout root holding one icon image
 * view and three text views. inflate inflates the layout, attaches it to parent only on request,
 * and calls bind. bind looks up the four children by ID and either returns an instance with every
 * field set or throws, naming the first missing ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ItemFoodOptionsDetailBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Filled from R.id.iv_food_options_detail_icon, and typed as an ImageView.
   */
  public final ImageView ivFoodOptionsDetailIcon;

  public final TextView tvFoodOptionsDetailCategory;

  public final TextView tvFoodOptionsDetailDesc;

  /**
   * A separate TextView from tvFoodOptionsDetailDesc, found under its own ID,
   * tv_food_options_detail_desc2.
   */
  public final TextView tvFoodOptionsDetailDesc2;

  public ItemFoodOptionsDetailBinding(ConstraintLayout rootView,
      ImageView ivFoodOptionsDetailIcon, TextView tvFoodOptionsDetailCategory,
      TextView tvFoodOptionsDetailDesc, TextView tvFoodOptionsDetailDesc2) {
    this.rootView = rootView;
    this.ivFoodOptionsDetailIcon = ivFoodOptionsDetailIcon;
    this.tvFoodOptionsDetailCategory = tvFoodOptionsDetailCategory;
    this.tvFoodOptionsDetailDesc = tvFoodOptionsDetailDesc;
    this.tvFoodOptionsDetailDesc2 = tvFoodOptionsDetailDesc2;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemFoodOptionsDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent may be null when attachToParent is false. With false here, the inflater returns the
    // row root instead of parent.
    View root = inflater.inflate(R.layout.item_food_options_detail, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemFoodOptionsDetailBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Lookups run icon, category, desc, desc2. For example, if desc and desc2 are both missing,
    // the message names tv_food_options_detail_desc.
    missingId: {
      id = R.id.iv_food_options_detail_icon;
      ImageView ivFoodOptionsDetailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFoodOptionsDetailIcon == null) {
        break missingId;
      }

      id = R.id.tv_food_options_detail_category;
      TextView tvFoodOptionsDetailCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodOptionsDetailCategory == null) {
        break missingId;
      }

      id = R.id.tv_food_options_detail_desc;
      TextView tvFoodOptionsDetailDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodOptionsDetailDesc == null) {
        break missingId;
      }

      id = R.id.tv_food_options_detail_desc2;
      TextView tvFoodOptionsDetailDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodOptionsDetailDesc2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups, so a wrongly typed root
      // with every child present fails here with ClassCastException.
      return new ItemFoodOptionsDetailBinding((ConstraintLayout) rootView, ivFoodOptionsDetailIcon,
          tvFoodOptionsDetailCategory, tvFoodOptionsDetailDesc, tvFoodOptionsDetailDesc2);
    }
    // The message uses the full resource name, for example one ending in
    // ":id/tv_food_options_detail_desc2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
