/*
 * Holds typed references to the views of activity_search_doc_details. These are a ConstraintLayout
 * root, a check-slots button, a profile section of images and name and speciality text, a progress
 * bar, a TabLayout, a ViewPager, two favourite-icon text views, and the toolbar as a nested
 * ActionBarBinding. inflate creates the layout and passes the root to bind. bind looks up thirteen
 * children by id in declared order and wraps the toolbar view, then either builds the object or
 * throws a NullPointerException naming the first id it could not find. All fields are final and
 * refer to the live views.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edu.ralritor.mobile.R;

/**
 * View binding for activity_search_doc_details.xml.
 */
public final class SearchDocDetailsBinding implements ViewBinding {
  /**
   * Outermost view, returned by getRoot and filled by casting the view given to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDocDetailsCheckSlots;

  @NonNull
  public final ConstraintLayout constraintLayoutSearchDocDetailsProfile;

  @NonNull
  public final ImageView imageviewDocSearchDocDetailsInnerImage;

  /**
   * Typed FrameLayout, so the element under imageview_search_doc_details_image is a container; an
   * ImageView under that id would fail the cast in bind.
   */
  @NonNull
  public final FrameLayout imageviewSearchDocDetailsImage;

  @NonNull
  public final ImageView imageviewSearchDocDetailsOuterRing;

  @NonNull
  public final ProgressBar progressBarDocDetails;

  /**
   * TabLayout comes from the Material Components library and ViewPager from androidx, so this
   * layout needs both libraries at runtime.
   */
  @NonNull
  public final TabLayout tabLayoutDocDetails;

  @NonNull
  public final TextView textViewDocDetailsFavoriteIcon;

  @NonNull
  public final TextView textViewDocDetailsFavoriteIconText;

  @NonNull
  public final TextView textViewSearchDocDetailsDocName;

  @NonNull
  public final TextView textViewSearchDocDetailsSpeciality;

  /**
   * A nested binding built by ActionBarBinding.bind from the view found under the toolbar id; the
   * action bar's own children are reached through it.
   */
  @NonNull
  public final ActionBarBinding toolbar;

  @NonNull
  public final ViewPager viewPagerDocDetails;

  /**
   * Takes the root and thirteen values in field order, with no checks. Five parameters are
   * TextView or ImageView, so swapping two of the same type would compile and bind the wrong view.
   */
  public SearchDocDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDocDetailsCheckSlots,
      @NonNull ConstraintLayout constraintLayoutSearchDocDetailsProfile,
      @NonNull ImageView imageviewDocSearchDocDetailsInnerImage,
      @NonNull FrameLayout imageviewSearchDocDetailsImage,
      @NonNull ImageView imageviewSearchDocDetailsOuterRing,
      @NonNull ProgressBar progressBarDocDetails, @NonNull TabLayout tabLayoutDocDetails,
      @NonNull TextView textViewDocDetailsFavoriteIcon,
      @NonNull TextView textViewDocDetailsFavoriteIconText,
      @NonNull TextView textViewSearchDocDetailsDocName,
      @NonNull TextView textViewSearchDocDetailsSpeciality, @NonNull ActionBarBinding toolbar,
      @NonNull ViewPager viewPagerDocDetails) {
    this.rootView = rootView;
    this.buttonDocDetailsCheckSlots = buttonDocDetailsCheckSlots;
    this.constraintLayoutSearchDocDetailsProfile = constraintLayoutSearchDocDetailsProfile;
    this.imageviewDocSearchDocDetailsInnerImage = imageviewDocSearchDocDetailsInnerImage;
    this.imageviewSearchDocDetailsImage = imageviewSearchDocDetailsImage;
    this.imageviewSearchDocDetailsOuterRing = imageviewSearchDocDetailsOuterRing;
    this.progressBarDocDetails = progressBarDocDetails;
    this.tabLayoutDocDetails = tabLayoutDocDetails;
    this.textViewDocDetailsFavoriteIcon = textViewDocDetailsFavoriteIcon;
    this.textViewDocDetailsFavoriteIconText = textViewDocDetailsFavoriteIconText;
    this.textViewSearchDocDetailsDocName = textViewSearchDocDetailsDocName;
    this.textViewSearchDocDetailsSpeciality = textViewSearchDocDetailsSpeciality;
    this.toolbar = toolbar;
    this.viewPagerDocDetails = viewPagerDocDetails;
  }

  /**
   * Narrows ViewBinding's View return to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, leaving the root for the caller to attach.
   */
  @NonNull
  public static SearchDocDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchDocDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false; the parent, when given, only provides layout params, and attaching
    // happens separately so bind always sees this root.
    View root = inflater.inflate(R.layout.activity_search_doc_details, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDocDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Worked case: if tab_layout_doc_details were absent, the six lookups before it would succeed
    // and id would be left at R.id.tab_layout_doc_details. The break would skip the return, and
    // the exception would name that id; the favourite, name, speciality, toolbar and pager lookups
    // would not run.
    missingId: {
      id = R.id.button_doc_details_check_slots;
      Button buttonDocDetailsCheckSlots = ViewBindings.findChildViewById(rootView, id);
      if (buttonDocDetailsCheckSlots == null) {
        break missingId;
      }

      id = R.id.constraintLayout_search_doc_details_profile;
      // The local's declared type sets the type findChildViewById returns, so a view of another
      // class under this id throws ClassCastException here rather than reaching the missing-id
      // path.
      ConstraintLayout constraintLayoutSearchDocDetailsProfile = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutSearchDocDetailsProfile == null) {
        break missingId;
      }

      id = R.id.imageview_doc_search_doc_details_inner_image;
      ImageView imageviewDocSearchDocDetailsInnerImage = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDocSearchDocDetailsInnerImage == null) {
        break missingId;
      }

      id = R.id.imageview_search_doc_details_image;
      FrameLayout imageviewSearchDocDetailsImage = ViewBindings.findChildViewById(rootView, id);
      if (imageviewSearchDocDetailsImage == null) {
        break missingId;
      }

      id = R.id.imageview_search_doc_details_outer_ring;
      ImageView imageviewSearchDocDetailsOuterRing = ViewBindings.findChildViewById(rootView, id);
      if (imageviewSearchDocDetailsOuterRing == null) {
        break missingId;
      }

      id = R.id.progressBar_doc_details;
      ProgressBar progressBarDocDetails = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDocDetails == null) {
        break missingId;
      }

      id = R.id.tab_layout_doc_details;
      TabLayout tabLayoutDocDetails = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutDocDetails == null) {
        break missingId;
      }

      id = R.id.textView_doc_details_favorite_icon;
      TextView textViewDocDetailsFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (textViewDocDetailsFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.textView_doc_details_favorite_icon_text;
      TextView textViewDocDetailsFavoriteIconText = ViewBindings.findChildViewById(rootView, id);
      if (textViewDocDetailsFavoriteIconText == null) {
        break missingId;
      }

      id = R.id.textView_search_doc_details_doc_name;
      TextView textViewSearchDocDetailsDocName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSearchDocDetailsDocName == null) {
        break missingId;
      }

      id = R.id.textView_search_doc_details_speciality;
      TextView textViewSearchDocDetailsSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (textViewSearchDocDetailsSpeciality == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because only ActionBarBinding.bind uses it; an absent toolbar is
      // still reported through the missing-id message.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Exceptions from ActionBarBinding.bind are not caught in this block and propagate
      // unchanged.
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

      id = R.id.view_pager_doc_details;
      // Last lookup; when it succeeds, id is no longer needed, because the block returns instead
      // of reaching the message code.
      ViewPager viewPagerDocDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerDocDetails == null) {
        break missingId;
      }

      // Reached only once all thirteen lookups succeed; the root cast throws ClassCastException if
      // it is not a ConstraintLayout.
      return new SearchDocDetailsBinding((ConstraintLayout) rootView, buttonDocDetailsCheckSlots,
          constraintLayoutSearchDocDetailsProfile, imageviewDocSearchDocDetailsInnerImage,
          imageviewSearchDocDetailsImage, imageviewSearchDocDetailsOuterRing, progressBarDocDetails,
          tabLayoutDocDetails, textViewDocDetailsFavoriteIcon, textViewDocDetailsFavoriteIconText,
          textViewSearchDocDetailsDocName, textViewSearchDocDetailsSpeciality, binding_toolbar,
          viewPagerDocDetails);
    }
    // id still holds the id that failed; getResourceName turns it into package:type/name form for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
