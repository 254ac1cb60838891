/*
 * Binds favorite_menu_layout, either by inflating it or by wrapping a view the caller already has;
 * both paths end in bind, which finds the list and the progress bar and casts the root to
 * LinearLayout. Unlike the include bindings, the constructor and rootView are public, so code can
 * build an instance without the id checks.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Binding of favorite_menu_layout: the favourites grid of the edit favourites screen with its
 * loading indicator.
 */
public final class FavoriteMenuLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView favoriteMenuList;

  @NonNull
  public final ProgressBar progressBar;

  public FavoriteMenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView favoriteMenuList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.favoriteMenuList = favoriteMenuList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate; parent only lends LayoutParams, and a true flag
    // with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.favorite_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The list is checked first, so a layout missing both views reports favoriteMenuList; a root
    // of another type fails at the LinearLayout cast below only after both views were found.
    missingId: {
      id = R.id.favoriteMenuList;
      RecyclerView favoriteMenuList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMenuList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FavoriteMenuLayoutBinding((LinearLayout) rootView, favoriteMenuList, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
