/*
 * Holds typed references to the item_food_options layout: a ConstraintLayout root, an ImageView
 * and two TextViews. Only the parent-taking inflate is offered; it builds the tree and calls bind.
 * bind finds the icon, category and count by id in that order, and either returns the binding or
 * throws, naming the first id with no view.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ItemFoodOptionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Field names drop the prefixes of their ids: icon comes from iv_icon, category from tv_category
   * and count from tv_count.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView count;

  public ItemFoodOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView category, @NonNull TextView count) {
    this.root = rootView;
    this.icon = icon;
    this.category = category;
    this.count = count;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemFoodOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_food_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFoodOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      return new ItemFoodOptionsBinding((ConstraintLayout) rootView, icon, category, count);
    }
    // Example: if iv_icon exists but tv_category does not, id holds R.id.tv_category here and
    // tv_count is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
