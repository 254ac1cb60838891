/*
 * Holds typed references to the views of the activity_cta layout: its ConstraintLayout root, an
 * included toolbar layout wrapped in its own AppBarToolbarBinding, and a RecyclerView. Both
 * inflate overloads build the view tree and pass it to bind. bind looks the children up by id in a
 * fixed order and either returns a filled binding or throws, naming the first id it could not
 * find.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ActivityCtaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Nested binding over the view found under R.id.include; the included layout's own views are
   * reached through it, not through this class.
   */
  @NonNull
  public final AppBarToolbarBinding includedLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityCtaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarToolbarBinding includedLayout, @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.includedLayout = includedLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can take layout parameters from it, while false keeps
    // the new view detached. Attaching happens below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCtaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_includedLayout = AppBarToolbarBinding.bind(includedLayout);

      id = R.id.recyclerView_cta;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityCtaBinding((ConstraintLayout) rootView, binding_includedLayout,
          recyclerView);
    }
    // Reached only through a break, while id still holds the lookup that returned null;
    // getResourceName turns it into a readable name, such as one ending in id/recyclerView_cta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
