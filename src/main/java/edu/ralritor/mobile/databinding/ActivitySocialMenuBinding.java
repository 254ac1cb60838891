/*
 * Exposes the activity_social_menu layout as typed fields: four image and text pairs for Facebook,
 * Instagram, LinkedIn and Twitter, a join-us text, and a header taken from an included toolbar
 * layout, all under a ConstraintLayout root. inflate creates the views and passes the root to
 * bind. bind fetches each view by id, wraps the header in AppBarToolbarBinding, and returns the
 * binding only when every view exists. Otherwise it throws NullPointerException naming the first
 * missing id.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivitySocialMenuBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView imageSocialMenuFacebook;

  public final ImageView imageSocialMenuInstagram;

  public final ImageView imageSocialMenuLinkedin;

  public final ImageView imageSocialMenuTwitter;

  /**
   * Set from the view with id include2, not from an id matching this field's name. Look for
   * include2 in the layout when changing the header.
   */
  public final AppBarToolbarBinding socialMenuHeader;

  public final TextView textSocialMenuFacebook;

  public final TextView textSocialMenuInstagram;

  public final TextView textSocialMenuLinkedin;

  public final TextView textSocialMenuTwitter;

  public final TextView textViewSocialMenuJoinUs;

  public ActivitySocialMenuBinding(ConstraintLayout rootView, ImageView imageSocialMenuFacebook,
      ImageView imageSocialMenuInstagram, ImageView imageSocialMenuLinkedin,
      ImageView imageSocialMenuTwitter, AppBarToolbarBinding socialMenuHeader,
      TextView textSocialMenuFacebook, TextView textSocialMenuInstagram,
      TextView textSocialMenuLinkedin, TextView textSocialMenuTwitter,
      TextView textViewSocialMenuJoinUs) {
    this.rootView = rootView;
    this.imageSocialMenuFacebook = imageSocialMenuFacebook;
    this.imageSocialMenuInstagram = imageSocialMenuInstagram;
    this.imageSocialMenuLinkedin = imageSocialMenuLinkedin;
    this.imageSocialMenuTwitter = imageSocialMenuTwitter;
    this.socialMenuHeader = socialMenuHeader;
    this.textSocialMenuFacebook = textSocialMenuFacebook;
    this.textSocialMenuInstagram = textSocialMenuInstagram;
    this.textSocialMenuLinkedin = textSocialMenuLinkedin;
    this.textSocialMenuTwitter = textSocialMenuTwitter;
    this.textViewSocialMenuJoinUs = textViewSocialMenuJoinUs;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySocialMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySocialMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to that
    // parent. The flag then decides whether addView runs, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_social_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySocialMenuBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The checks run through the four images, then the header, then the five texts. If
    // image_social_menu_twitter and text_social_menu_facebook are both absent, only
    // image_social_menu_twitter is reported.
    missingId: {
      id = R.id.image_social_menu_facebook;
      ImageView imageSocialMenuFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageSocialMenuFacebook == null) {
        break missingId;
      }

      id = R.id.image_social_menu_instagram;
      ImageView imageSocialMenuInstagram = ViewBindings.findChildViewById(rootView, id);
      if (imageSocialMenuInstagram == null) {
        break missingId;
      }

      id = R.id.image_social_menu_linkedin;
      ImageView imageSocialMenuLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (imageSocialMenuLinkedin == null) {
        break missingId;
      }

      id = R.id.image_social_menu_twitter;
      ImageView imageSocialMenuTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageSocialMenuTwitter == null) {
        break missingId;
      }

      // The header is located by the include's id include2, so renaming that id in the layout
      // requires changing this line.
      id = R.id.include2;
      View socialMenuHeader = ViewBindings.findChildViewById(rootView, id);
      if (socialMenuHeader == null) {
        break missingId;
      }
      // The raw header view is not kept; only the AppBarToolbarBinding built from it reaches the
      // constructor.
      AppBarToolbarBinding binding_socialMenuHeader = AppBarToolbarBinding.bind(socialMenuHeader);

      id = R.id.text_social_menu_facebook;
      TextView textSocialMenuFacebook = ViewBindings.findChildViewById(rootView, id);
      if (textSocialMenuFacebook == null) {
        break missingId;
      }

      id = R.id.text_social_menu_instagram;
      TextView textSocialMenuInstagram = ViewBindings.findChildViewById(rootView, id);
      if (textSocialMenuInstagram == null) {
        break missingId;
      }

      id = R.id.text_social_menu_linkedin;
      TextView textSocialMenuLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (textSocialMenuLinkedin == null) {
        break missingId;
      }

      id = R.id.text_social_menu_twitter;
      TextView textSocialMenuTwitter = ViewBindings.findChildViewById(rootView, id);
      if (textSocialMenuTwitter == null) {
        break missingId;
      }

      // This is the last check, so the constructor below runs only when all ten lookups have
      // returned a view.
      id = R.id.textView_social_menu_join_us;
      TextView textViewSocialMenuJoinUs = ViewBindings.findChildViewById(rootView, id);
      if (textViewSocialMenuJoinUs == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout, even
      // when every child was found.
      return new ActivitySocialMenuBinding((ConstraintLayout) rootView, imageSocialMenuFacebook,
          imageSocialMenuInstagram, imageSocialMenuLinkedin, imageSocialMenuTwitter,
          binding_socialMenuHeader, textSocialMenuFacebook, textSocialMenuInstagram,
          textSocialMenuLinkedin, textSocialMenuTwitter, textViewSocialMenuJoinUs);
    }
    // The message carries the full resource name of the failing id, for example the entry for
    // include2 when the header is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
