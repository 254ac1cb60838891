/*
 * Binds the add/edit-favorite layout, whose root is a ConstraintLayout, to typed references: one
 * ExpandableListView plus nested bindings for an included favorite menu and action bar. Callers
 * either go through inflate, which always ends in bind, or hand an existing root view straight to
 * bind. bind resolves each child by id in a fixed order and throws on the first one it cannot
 * find, so any binding it returns has every field set.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FragmentAddEditFavoriteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpandableListView expandableHomeMenu;

  @NonNull
  public final FavoriteMenuLayoutBinding favoriteMenu;

  @NonNull
  public final ActionBarBinding includeActionBar;

  public FragmentAddEditFavoriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableListView expandableHomeMenu, @NonNull FavoriteMenuLayoutBinding favoriteMenu,
      @NonNull ActionBarBinding includeActionBar) {
    this.rootView = rootView;
    this.expandableHomeMenu = expandableHomeMenu;
    this.favoriteMenu = favoriteMenu;
    this.includeActionBar = includeActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, but a non-null parent still supplies layout params;
    // attaching is done by hand next, which needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_add_edit_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditFavoriteBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.expandable_home_menu;
      ExpandableListView expandableHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (expandableHomeMenu == null) {
        break missingId;
      }

      id = R.id.favorite_menu_view;
      View favoriteMenuView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMenuView == null) {
        break missingId;
      }
      // The included layout is kept as its own binding built from the found container view, not as
      // a plain View.
      FavoriteMenuLayoutBinding binding_favoriteMenu = FavoriteMenuLayoutBinding.bind(favoriteMenuView);

      id = R.id.include_action_bar;
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

      // The root must be a ConstraintLayout; any other root class throws ClassCastException here.
      return new FragmentAddEditFavoriteBinding((ConstraintLayout) rootView, expandableHomeMenu,
          binding_favoriteMenu, binding_includeActionBar);
    }
    // Example: if favorite_menu_view is absent, id still holds that id, and the message ends with
    // its resource name, id/favorite_menu_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
