/*
 * Wraps the view tree of the activity_carousel layout and exposes six of its views as public final
 * fields. Both inflate overloads end in bind, and a caller can also pass an already inflated root
 * to bind directly. bind looks up each ID under the root and throws at the first one that is
 * absent. Otherwise it builds the binding with the root cast to ConstraintLayout.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import edu.ralritor.mobile.R;

public final class ActivityCarouselBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView sliderContinueButton;

  @NonNull
  public final TextView sliderContinueIcon;

  @NonNull
  public final CheckBox carouselCheckBox;

  @NonNull
  public final ImageView sliderLogoImage;

  @NonNull
  public final LinearLayout pageIndicatorLayout;

  @NonNull
  public final ViewPager sliderPager;

  /**
   * Views are taken by position. Two parameters share the TextView type, so swapping
   * sliderContinueButton and sliderContinueIcon here or in bind would still compile and bind the
   * wrong views.
   */
  public ActivityCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sliderContinueButton, @NonNull TextView sliderContinueIcon,
      @NonNull CheckBox carouselCheckBox, @NonNull ImageView sliderLogoImage,
      @NonNull LinearLayout pageIndicatorLayout, @NonNull ViewPager sliderPager) {
    this.rootView = rootView;
    this.sliderContinueButton = sliderContinueButton;
    this.sliderContinueIcon = sliderContinueIcon;
    this.carouselCheckBox = carouselCheckBox;
    this.sliderLogoImage = sliderLogoImage;
    this.pageIndicatorLayout = pageIndicatorLayout;
    this.sliderPager = sliderPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, even when attachToParent is true. With true, LayoutInflater
    // would return parent instead of the inflated layout, and bind would search and cast the wrong
    // view. parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_carousel, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because parent is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarouselBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the failing ID. Only
    // a full set of views reaches the return, so the code after the block runs only when a view is
    // missing.
    missingId: {
      id = R.id.button_slider_continue;
      TextView sliderContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (sliderContinueButton == null) {
        break missingId;
      }

      id = R.id.button_slider_continue_icon;
      TextView sliderContinueIcon = ViewBindings.findChildViewById(rootView, id);
      if (sliderContinueIcon == null) {
        break missingId;
      }

      id = R.id.checkBox_carousel;
      CheckBox carouselCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (carouselCheckBox == null) {
        break missingId;
      }

      id = R.id.image_slider_rush_logo;
      ImageView sliderLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (sliderLogoImage == null) {
        break missingId;
      }

      id = R.id.linearlayout_slider_pageIndicator;
      LinearLayout pageIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.pager_slider;
      ViewPager sliderPager = ViewBindings.findChildViewById(rootView, id);
      if (sliderPager == null) {
        break missingId;
      }

      return new ActivityCarouselBinding((ConstraintLayout) rootView, sliderContinueButton,
          sliderContinueIcon, carouselCheckBox, sliderLogoImage, pageIndicatorLayout, sliderPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
