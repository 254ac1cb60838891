/*
 * Wraps a view that was inflated elsewhere and holds a toolbar plus a title text view. bind finds
 * both children by id, the private constructor only stores them, and getRoot returns the root
 * unchanged with no cast, so any View type is accepted as root.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Binding of the included action bar (the custom toolbar with its centered title) that the screen
 * bindings bind under their include id. BaseActivityHelper.setupToolbar finds the same two ids.
 */
public final class ActionBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar customToolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ActionBarBinding(@NonNull View rootView, @NonNull Toolbar customToolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.customToolbar = customToolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first view not found.
    // ViewBindings.findChildViewById searches only the root's children, so a root that is not a
    // ViewGroup fails at custom_toolbar.
    missingId: {
      id = R.id.custom_toolbar;
      Toolbar customToolbar = ViewBindings.findChildViewById(rootView, id);
      if (customToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActionBarBinding(rootView, customToolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
