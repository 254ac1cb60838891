/*
 * Holds typed references to the views of the activity_app_disclosure layout: a ConstraintLayout
 * root, an OK button, a logo image, seven Switch toggles and a disclosure text view. Callers get
 * an instance from inflate, which builds the layout and hands its root to bind. They can also call
 * bind directly on a view that already has this layout. bind finds each child by its id and passes
 * them to the constructor, or throws a NullPointerException naming the first id it could not find.
 * The fields are final and point at the live views, so reading or changing them acts on the
 * displayed screen.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * View binding for activity_app_disclosure.xml.
 */
public final class AppDisclosureBinding implements ViewBinding {
  /**
   * The layout's outermost view, which getRoot returns; bind fills it by casting the view it was
   * given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final ImageView disclosureLogo;

  @NonNull
  public final Switch swAudio;

  @NonNull
  public final Switch swBluetooth;

  @NonNull
  public final Switch swBssid;

  @NonNull
  public final Switch swCalendar;

  @NonNull
  public final Switch swCamera;

  @NonNull
  public final Switch swImages;

  @NonNull
  public final Switch swLocation;

  @NonNull
  public final TextView tvDisclosure;

  /**
   * Only stores references and checks nothing; in this file, bind is the path that supplies the
   * views, after confirming that each one is present.
   */
  public AppDisclosureBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk,
      @NonNull ImageView disclosureLogo, @NonNull Switch swAudio, @NonNull Switch swBluetooth,
      @NonNull Switch swBssid, @NonNull Switch swCalendar, @NonNull Switch swCamera,
      @NonNull Switch swImages, @NonNull Switch swLocation, @NonNull TextView tvDisclosure) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.disclosureLogo = disclosureLogo;
    this.swAudio = swAudio;
    this.swBluetooth = swBluetooth;
    this.swBssid = swBssid;
    this.swCalendar = swCalendar;
    this.swCamera = swCamera;
    this.swImages = swImages;
    this.swLocation = swLocation;
    this.tvDisclosure = tvDisclosure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * @return a binding for a newly inflated layout that is not attached to a parent.
   */
  @NonNull
  public static AppDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root's layout_ attributes from the XML are not turned
    // into layout params until a caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * @return a binding for a newly inflated layout, added to the parent if requested.
   */
  @NonNull
  public static AppDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attach is
    // fixed to false; attaching happens separately below, so bind runs on the same root in both
    // cases.
    View root = inflater.inflate(R.layout.activity_app_disclosure, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, because addView is called
      // on it with no check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * @return a binding for the given inflated view.
   */
  @NonNull
  public static AppDisclosureBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Worked case: if sw_bssid is absent, the lookups from button_ok through sw_bluetooth succeed
    // and id is left holding R.id.sw_bssid. The break then skips the rest of the block, including
    // the return, and the message names that id. The remaining switches and tv_disclosure are not
    // checked.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.image_disclosure_rush_logo;
      ImageView disclosureLogo = ViewBindings.findChildViewById(rootView, id);
      if (disclosureLogo == null) {
        break missingId;
      }

      id = R.id.sw_audio;
      Switch swAudio = ViewBindings.findChildViewById(rootView, id);
      if (swAudio == null) {
        break missingId;
      }

      id = R.id.sw_bluetooth;
      Switch swBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (swBluetooth == null) {
        break missingId;
      }

      id = R.id.sw_bssid;
      Switch swBssid = ViewBindings.findChildViewById(rootView, id);
      if (swBssid == null) {
        break missingId;
      }

      id = R.id.sw_calendar;
      Switch swCalendar = ViewBindings.findChildViewById(rootView, id);
      if (swCalendar == null) {
        break missingId;
      }

      id = R.id.sw_camera;
      Switch swCamera = ViewBindings.findChildViewById(rootView, id);
      if (swCamera == null) {
        break missingId;
      }

      id = R.id.sw_images;
      Switch swImages = ViewBindings.findChildViewById(rootView, id);
      if (swImages == null) {
        break missingId;
      }

      id = R.id.sw_location;
      Switch swLocation = ViewBindings.findChildViewById(rootView, id);
      if (swLocation == null) {
        break missingId;
      }

      id = R.id.tv_disclosure;
      TextView tvDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclosure == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new AppDisclosureBinding((ConstraintLayout) rootView, buttonOk, disclosureLogo, swAudio,
          swBluetooth, swBssid, swCalendar, swCamera, swImages, swLocation, tvDisclosure);
    }
    // id still holds the id that failed; getResourceName expands it to the package:type/name form
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
