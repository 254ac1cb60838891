/*
 * Binds a contact section made of seven text views held in one ConstraintLayout. There is no
 * inflate method, so the caller must supply a root already inflated elsewhere, typically a view
 * pulled from a larger layout. bind resolves the seven ids in order and either returns the holder
 * or throws with the resource name of the first id not found. Every child is typed
 * AppCompatTextView, so the layout's views must be of that class or a subclass.
 */
package edu.ralritor.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ContactUsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Fields come in pairs, a text view and a matching Icon view, each filled from its own id.
   */
  @NonNull
  public final AppCompatTextView tvAreYouLookingForASpecialist;

  @NonNull
  public final AppCompatTextView tvAreYouLookingForASpecialistIcon;

  /**
   * Filled from an id whose name differs from this field's name, as is its Icon partner below.
   */
  @NonNull
  public final AppCompatTextView tvCallUs;

  @NonNull
  public final AppCompatTextView tvCallUsIcon;

  @NonNull
  public final AppCompatTextView tvInCaseOfEmergency;

  @NonNull
  public final AppCompatTextView tvInCaseOfEmergencyIcon;

  @NonNull
  public final AppCompatTextView tvNotFindingWhatYouLookingFor;

  public ContactUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvAreYouLookingForASpecialist,
      @NonNull AppCompatTextView tvAreYouLookingForASpecialistIcon,
      @NonNull AppCompatTextView tvCallUs, @NonNull AppCompatTextView tvCallUsIcon,
      @NonNull AppCompatTextView tvInCaseOfEmergency,
      @NonNull AppCompatTextView tvInCaseOfEmergencyIcon,
      @NonNull AppCompatTextView tvNotFindingWhatYouLookingFor) {
    this.rootView = rootView;
    this.tvAreYouLookingForASpecialist = tvAreYouLookingForASpecialist;
    this.tvAreYouLookingForASpecialistIcon = tvAreYouLookingForASpecialistIcon;
    this.tvCallUs = tvCallUs;
    this.tvCallUsIcon = tvCallUsIcon;
    this.tvInCaseOfEmergency = tvInCaseOfEmergency;
    this.tvInCaseOfEmergencyIcon = tvInCaseOfEmergencyIcon;
    this.tvNotFindingWhatYouLookingFor = tvNotFindingWhatYouLookingFor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only entry point; it does not inflate, and the argument must be the top view of the contact
   * layout, since children are searched below it and it is cast to ConstraintLayout.
   */
  @NonNull
  public static ContactUsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.tv_are_you_looking_for_a_specialist;
      // The generic lookup casts its result to AppCompatTextView, so a plain TextView under this
      // id raises ClassCastException here rather than the missing-id error.
      AppCompatTextView tvAreYouLookingForASpecialist = ViewBindings.findChildViewById(rootView, id);
      if (tvAreYouLookingForASpecialist == null) {
        break missingId;
      }

      id = R.id.tv_are_you_looking_for_a_specialist_icon;
      AppCompatTextView tvAreYouLookingForASpecialistIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAreYouLookingForASpecialistIcon == null) {
        break missingId;
      }

      // Maps the id of the call text to the tvCallUs field; renaming either side needs the
      // constructor argument kept in the same position.
      id = R.id.tv_call_rush;
      AppCompatTextView tvCallUs = ViewBindings.findChildViewById(rootView, id);
      if (tvCallUs == null) {
        break missingId;
      }

      id = R.id.tv_call_rush_icon;
      AppCompatTextView tvCallUsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCallUsIcon == null) {
        break missingId;
      }

      id = R.id.tv_in_case_of_emergency;
      AppCompatTextView tvInCaseOfEmergency = ViewBindings.findChildViewById(rootView, id);
      if (tvInCaseOfEmergency == null) {
        break missingId;
      }

      id = R.id.tv_in_case_of_emergency_icon;
      AppCompatTextView tvInCaseOfEmergencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvInCaseOfEmergencyIcon == null) {
        break missingId;
      }

      id = R.id.tv_not_finding_what_you_looking_for;
      AppCompatTextView tvNotFindingWhatYouLookingFor = ViewBindings.findChildViewById(rootView, id);
      if (tvNotFindingWhatYouLookingFor == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, as all seven children share
      // one type and a swap would still compile.
      return new ContactUsBinding((ConstraintLayout) rootView, tvAreYouLookingForASpecialist,
          tvAreYouLookingForASpecialistIcon, tvCallUs, tvCallUsIcon, tvInCaseOfEmergency,
          tvInCaseOfEmergencyIcon, tvNotFindingWhatYouLookingFor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the id's full package:type/entry name, for example the first absent id
    // in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
