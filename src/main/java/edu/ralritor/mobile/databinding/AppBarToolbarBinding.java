/*
 * Wraps an app bar view tree that already exists. bind takes its root, looks up the toolbar and
 * title children by id, and keeps them with the root in final fields. Other bindings in this
 * package reach it through an included layout and pass that include's root to bind.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import edu.ralritor.mobile.R;

/** Toolbar/Appbar bound at include_action_bar */
public final class AppBarToolbarBinding implements ViewBinding {
  @NonNull public final AppBarLayout rootView;

  @NonNull public final AppBarLayout appBar;

  @NonNull public final Toolbar toolbar;

  @NonNull public final TextView title;

  public AppBarToolbarBinding(
      @NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBar,
      @NonNull Toolbar toolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.title = title;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarToolbarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId:
    {
      // The root itself is cast here, so appBar and rootView hold the same object. A root that is
      // not an AppBarLayout throws ClassCastException here, before any child lookup.
      AppBarLayout appBar = (AppBarLayout) rootView;

      id = R.id.custom_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AppBarToolbarBinding((AppBarLayout) rootView, appBar, toolbar, title);
    }
    // id still holds the last id tried, so the message names the first missing view, for example
    // custom_toolbar when both children are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
