/*
 * Wraps the inflated dependent screen layout, whose root is a ConstraintLayout, in one object that
 * holds typed references to the guardian card, its image and text views, a progress bar, the
 * dependent list, a title label and an included action bar. Callers reach bind in one of two ways:
 * through either inflate overload, which inflates the layout and then calls bind, or by passing an
 * already inflated root to bind directly. bind looks up each child by ID once, so later code reads
 * the public final fields instead of searching the view tree again. If a required child is absent,
 * bind throws, so an instance built by bind never holds a null view.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * Instances are immutable holders: every field is set once in the constructor and refers to a view
 * that lives inside the inflated hierarchy.
 */
public final class ActivityDependentBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to ConstraintLayout, and the value getRoot returns.
   */
  public final ConstraintLayout rootView;

  public final CardView cardviewDependentGuardian;

  public final ConstraintLayout constraintlayoutDependentGuardian;

  /**
   * Declared as a FrameLayout despite the image-like name, and bind looks it up with that type, so
   * code using it gets a ViewGroup rather than an ImageView.
   */
  public final FrameLayout imageviewDependentGuardianImage;

  public final ImageView imageviewDependentGuardianInnerImage;

  public final ImageView imageviewDependentGuardianOutRing;

  public final ProgressBar progressBarDependent;

  public final RecyclerView recyclerviewDependentDependentList;

  public final TextView textviewDependentDependentTitle;

  public final TextView textviewDependentGuardianAddress;

  public final TextView textviewDependentGuardianContact;

  public final TextView textviewDependentGuardianName;

  public final TextView textviewDependentGuardiantitle;

  /**
   * A nested binding for the included action bar, built by ActionBarBinding.bind from the view
   * found under R.id.title_bar, rather than the raw included view.
   */
  public final ActionBarBinding titleBar;

  /**
   * The constructor does no null checks of its own, so a caller building an instance directly must
   * pass non-null views to keep the guarantee that bind gives.
   */
  public ActivityDependentBinding(ConstraintLayout rootView, CardView cardviewDependentGuardian,
      ConstraintLayout constraintlayoutDependentGuardian,
      FrameLayout imageviewDependentGuardianImage, ImageView imageviewDependentGuardianInnerImage,
      ImageView imageviewDependentGuardianOutRing, ProgressBar progressBarDependent,
      RecyclerView recyclerviewDependentDependentList, TextView textviewDependentDependentTitle,
      TextView textviewDependentGuardianAddress, TextView textviewDependentGuardianContact,
      TextView textviewDependentGuardianName, TextView textviewDependentGuardiantitle,
      ActionBarBinding titleBar) {
    this.rootView = rootView;
    this.cardviewDependentGuardian = cardviewDependentGuardian;
    this.constraintlayoutDependentGuardian = constraintlayoutDependentGuardian;
    this.imageviewDependentGuardianImage = imageviewDependentGuardianImage;
    this.imageviewDependentGuardianInnerImage = imageviewDependentGuardianInnerImage;
    this.imageviewDependentGuardianOutRing = imageviewDependentGuardianOutRing;
    this.progressBarDependent = progressBarDependent;
    this.recyclerviewDependentDependentList = recyclerviewDependentDependentList;
    this.textviewDependentDependentTitle = textviewDependentDependentTitle;
    this.textviewDependentGuardianAddress = textviewDependentGuardianAddress;
    this.textviewDependentGuardianContact = textviewDependentGuardianContact;
    this.textviewDependentGuardianName = textviewDependentGuardianName;
    this.textviewDependentGuardiantitle = textviewDependentGuardiantitle;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere, and the caller must place the returned root itself.
   */
  public static ActivityDependentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDependentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned View as the layout's own root, with parent supplying only
    // layout params; with true the inflater would return the parent, and bind would search the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_dependent, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the thirteen required children beneath rootView and then wraps the root, which must
   * be a ConstraintLayout or the final cast throws ClassCastException.
   */
  public static ActivityDependentBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path, while id
    // still holds the ID that was being searched. When several children are missing, the lookup
    // order decides which ID gets named.
    missingId: {
      id = R.id.cardview_dependent_guardian;
      // findChildViewById returns null when no descendant has this ID. The result is cast to the
      // declared type, so a view of another class with this ID fails with ClassCastException
      // instead of returning null.
      CardView cardviewDependentGuardian = ViewBindings.findChildViewById(rootView, id);
      if (cardviewDependentGuardian == null) {
        break missingId;
      }

      id = R.id.constraintlayout_dependent_guardian;
      ConstraintLayout constraintlayoutDependentGuardian = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutDependentGuardian == null) {
        break missingId;
      }

      id = R.id.imageview_dependent_guardian_image;
      FrameLayout imageviewDependentGuardianImage = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDependentGuardianImage == null) {
        break missingId;
      }

      id = R.id.imageview_dependent_guardian_inner_image;
      ImageView imageviewDependentGuardianInnerImage = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDependentGuardianInnerImage == null) {
        break missingId;
      }

      id = R.id.imageview_dependent_guardian_out_ring;
      ImageView imageviewDependentGuardianOutRing = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDependentGuardianOutRing == null) {
        break missingId;
      }

      id = R.id.progressBar_dependent;
      ProgressBar progressBarDependent = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDependent == null) {
        break missingId;
      }

      id = R.id.recyclerview_dependent_dependent_list;
      RecyclerView recyclerviewDependentDependentList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewDependentDependentList == null) {
        break missingId;
      }

      id = R.id.textview_dependent_dependent_title;
      TextView textviewDependentDependentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewDependentDependentTitle == null) {
        break missingId;
      }

      id = R.id.textview_dependent_guardian_address;
      TextView textviewDependentGuardianAddress = ViewBindings.findChildViewById(rootView, id);
      if (textviewDependentGuardianAddress == null) {
        break missingId;
      }

      id = R.id.textview_dependent_guardian_contact;
      TextView textviewDependentGuardianContact = ViewBindings.findChildViewById(rootView, id);
      if (textviewDependentGuardianContact == null) {
        break missingId;
      }

      id = R.id.textview_dependent_guardian_name;
      TextView textviewDependentGuardianName = ViewBindings.findChildViewById(rootView, id);
      if (textviewDependentGuardianName == null) {
        break missingId;
      }

      id = R.id.textview_dependent_guardiantitle;
      TextView textviewDependentGuardiantitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewDependentGuardiantitle == null) {
        break missingId;
      }

      // The title bar is first fetched as a plain View and bound afterwards, so a missing include
      // is reported through the normal missing-ID path before ActionBarBinding.bind runs.
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ActionBarBinding binding_titleBar = ActionBarBinding.bind(titleBar);

      // This line is reached only after every lookup has succeeded, so each argument passed here
      // is non-null.
      return new ActivityDependentBinding((ConstraintLayout) rootView, cardviewDependentGuardian,
          constraintlayoutDependentGuardian, imageviewDependentGuardianImage,
          imageviewDependentGuardianInnerImage, imageviewDependentGuardianOutRing,
          progressBarDependent, recyclerviewDependentDependentList, textviewDependentDependentTitle,
          textviewDependentGuardianAddress, textviewDependentGuardianContact,
          textviewDependentGuardianName, textviewDependentGuardiantitle, binding_titleBar);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so a missing
    // title bar gives a message ending in ":id/title_bar".
    String missingId = rootView.getResources().getResourceName(id);
    // bind runs after inflate has already called addView, so when attachToParent was true, the
    // root stays added to the parent even though this throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
