/*
 * Binds the services list layout: a RecyclerView, a progress bar, two labels, and an included
 * footer whose view is handed to ContactUsBinding. One inflate overload takes the parent and
 * attach flag directly. It inflates, attaches when asked, and passes the root to bind. bind checks
 * each id in order, then builds the binding or throws naming the first missing one.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ServicesListBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * This is the nested binding for the included footer, not a view. It is built from the view
   * found under layout_services_footer.
   */
  @NonNull public final ContactUsBinding footer;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final AppCompatTextView rushOnDemandLabel;

  @NonNull public final AppCompatTextView servicesLabel;

  public ServicesListBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ContactUsBinding footer,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView rushOnDemandLabel,
      @NonNull AppCompatTextView servicesLabel) {
    this.rootView = rootView;
    this.footer = footer;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rushOnDemandLabel = rushOnDemandLabel;
    this.servicesLabel = servicesLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the activity bindings, no single-argument overload exists, so callers always pass
   * parent and the attach flag.
   */
  @NonNull
  public static ServicesListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so this call returns the layout root that bind needs. Any
    // non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_services_list, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or addView throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicesListBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId:
    {
      // The footer is an included layout. It is found by the include's id and then passed to
      // ContactUsBinding.bind to bind its own children.
      id = R.id.layout_services_footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so if it fails, that failure surfaces ahead of any
      // missing view later in the block.
      ContactUsBinding binding_footer = ContactUsBinding.bind(footer);

      id = R.id.progressBar_services;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_services_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_rush_on_demand_label_services;
      AppCompatTextView rushOnDemandLabel = ViewBindings.findChildViewById(rootView, id);
      if (rushOnDemandLabel == null) {
        break missingId;
      }

      id = R.id.tv_services;
      AppCompatTextView servicesLabel = ViewBindings.findChildViewById(rootView, id);
      if (servicesLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup passed, so missing ids are
      // reported first.
      return new ServicesListBinding(
          (ConstraintLayout) rootView,
          binding_footer,
          progressBar,
          recyclerView,
          rushOnDemandLabel,
          servicesLabel);
    }
    // id holds the failed lookup's id, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
