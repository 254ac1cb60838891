/*
 * Wraps the toolbar layout's root with typed references to its toolbar and its title text. inflate
 * builds the tree detached, adds it to the parent when asked, and then hands the root to bind.
 * bind looks up custom_toolbar and then toolbar_title, and fails on the first one that is absent.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Binding of the included toolbar layout (layout/toolbar): the app's custom toolbar with its title.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar customToolbar;

  @NonNull
  public final TextView titleText;

  private ToolbarBinding(@NonNull View rootView, @NonNull Toolbar customToolbar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.customToolbar = customToolbar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The root is kept as a plain View, so any root type is accepted and only the two children
    // must exist; id is updated before each lookup, so a missing toolbar_title throws with that
    // name.
    missingId: {
      id = R.id.custom_toolbar;
      Toolbar customToolbar = ViewBindings.findChildViewById(rootView, id);
      if (customToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ToolbarBinding(rootView, customToolbar, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
