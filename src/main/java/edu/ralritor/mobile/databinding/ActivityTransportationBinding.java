/*
 * Holds typed references to the activity_transportation layout: a ConstraintLayout root, a plain
 * Button, a LyftButton from the Lyft SDK, a RideRequestButton from the Uber rides SDK, and an
 * included toolbar wrapped in AppBarToolbarBinding. bind looks these up by id in the order CTA
 * button, Lyft button, Uber button, then toolbar container. It throws a NullPointerException
 * naming the first one it cannot find.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lyft.lyftbutton.LyftButton;
import com.uber.sdk.android.rides.RideRequestButton;

import edu.ralritor.mobile.R;

/**
 * Class to hold reference to views
 */

public final class ActivityTransportationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button ctaButton;

  /**
   * Typed as the SDK class, so the view at button_transportation_lyft in the layout has to be a
   * LyftButton or a subclass of it.
   */
  @NonNull
  public final LyftButton lyftButton;

  @NonNull
  public final RideRequestButton uberButton;

  /**
   * Taken from R.id.include3, a name that does not match the field.
   */
  @NonNull
  public final AppBarToolbarBinding includedLayout;

  public ActivityTransportationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button ctaButton, @NonNull LyftButton lyftButton,
      @NonNull RideRequestButton uberButton, @NonNull AppBarToolbarBinding includedLayout) {
    this.root = rootView;
    this.ctaButton = ctaButton;
    this.lyftButton = lyftButton;
    this.uberButton = uberButton;
    this.includedLayout = includedLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityTransportationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransportationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_transportation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransportationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_transportation_cta;
      Button ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.button_transportation_lyft;
      // The generic lookup casts to the target type on assignment, so a view of another class
      // under this id throws a ClassCastException instead of reaching the missing-view path.
      LyftButton lyftButton = ViewBindings.findChildViewById(rootView, id);
      if (lyftButton == null) {
        break missingId;
      }

      id = R.id.button_transportation_uber;
      RideRequestButton uberButton = ViewBindings.findChildViewById(rootView, id);
      if (uberButton == null) {
        break missingId;
      }

      id = R.id.include3;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_includedLayout = AppBarToolbarBinding.bind(includedLayout);

      // The toolbar binding is the last value resolved, so reaching this line means all four
      // lookups returned non-null views.
      return new ActivityTransportationBinding((ConstraintLayout) rootView, ctaButton, lyftButton,
          uberButton, binding_includedLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
