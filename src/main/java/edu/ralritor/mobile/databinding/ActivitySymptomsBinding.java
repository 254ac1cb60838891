/*
 * Binds the activity_symptoms layout, whose root is a LinearLayout, and exposes fifty of its views
 * as public final fields. They are buttons named after full-body and head-zoom areas, spinners,
 * image views, a list view, a progress bar, text views and several ConstraintLayout sections.
 * Either inflate overload leads into bind, which looks up every ID in a fixed order and throws on
 * the first one absent. Otherwise bind passes all views by position to the constructor. The
 * binding holds no other state, and getRoot returns the LinearLayout that bind received.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class ActivitySymptomsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The thirteen fullBody buttons, like every other field, are plain references. This class sets
   * no listeners, text or visibility on them, so all behaviour comes from the code that holds the
   * binding.
   */
  @NonNull
  public final Button fullBodyAbdomenButton;

  @NonNull
  public final Button fullBodyBackButton;

  @NonNull
  public final Button fullBodyBottomButton;

  @NonNull
  public final Button fullBodyChestButton;

  @NonNull
  public final Button fullBodyFlankBackButton;

  @NonNull
  public final Button fullBodyGenitalsButton;

  @NonNull
  public final Button fullBodyHeadButton;

  @NonNull
  public final Button fullBodyLeftHandButton;

  @NonNull
  public final Button fullBodyLegsButton;

  @NonNull
  public final Button fullBodyLowerBackButton;

  @NonNull
  public final Button fullBodyRightHandButton;

  @NonNull
  public final Button fullBodySkinButton;

  @NonNull
  public final Button fullBodyUpperBackButton;

  /**
   * Head-zoom buttons come in pairs, each with a Child twin: Back and BackChild, Eyes and
   * EyesChild, and so on through RightEar. That gives sixteen fields bound to IDs that differ only
   * by a _child suffix.
   */
  @NonNull
  public final Button headZoomBackButton;

  @NonNull
  public final Button headZoomBackChildButton;

  @NonNull
  public final Button headZoomEyesButton;

  @NonNull
  public final Button headZoomEyesChildButton;

  @NonNull
  public final Button headZoomForeheadButton;

  @NonNull
  public final Button headZoomForeheadChildButton;

  @NonNull
  public final Button headZoomLeftEarButton;

  @NonNull
  public final Button headZoomLeftEarChildButton;

  @NonNull
  public final Button headZoomMouthButton;

  @NonNull
  public final Button headZoomMouthChildButton;

  @NonNull
  public final Button headZoomNeckButton;

  @NonNull
  public final Button headZoomNeckChildButton;

  @NonNull
  public final Button headZoomNoseButton;

  @NonNull
  public final Button headZoomNoseChildButton;

  @NonNull
  public final Button headZoomRightEarButton;

  @NonNull
  public final Button headZoomRightEarChildButton;

  /**
   * genderSpinner, monthSpinner, pregnancyQuestionSpinner and yearSpinner are the four Spinner
   * fields. They are not declared together, because the fields follow the order of their resource
   * IDs in bind rather than their type.
   */
  @NonNull
  public final Spinner genderSpinner;

  /**
   * The six image views form plain, selected and child variants for the full body and the head.
   * Each of their IDs is required, so a layout lacking any one of them fails in bind.
   */
  @NonNull
  public final ImageView fullBodyImage;

  @NonNull
  public final ImageView fullBodySelectedImage;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView headChildImage;

  @NonNull
  public final ImageView headSelectedImage;

  @NonNull
  public final ImageView headSelectedChildImage;

  /**
   * Named listViewSymptomsList here but symptomsList in the constructor and in bind. It is the
   * ListView under R.id.listView_symptoms_list and a different view from the ConstraintLayout in
   * symptomsList2.
   */
  @NonNull
  public final ListView listViewSymptomsList;

  @NonNull
  public final Spinner monthSpinner;

  /**
   * pregnancyCheck and the symptom sections below are bound only as containers. This class reaches
   * no view through them; every bound child has its own field.
   */
  @NonNull
  public final ConstraintLayout pregnancyCheck;

  @NonNull
  public final ProgressBar progressBarSymptomChecker;

  @NonNull
  public final Spinner pregnancyQuestionSpinner;

  @NonNull
  public final ConstraintLayout symptomFullBody;

  @NonNull
  public final ConstraintLayout symptomHead;

  @NonNull
  public final ConstraintLayout symptomHeadChild;

  @NonNull
  public final ConstraintLayout symptomHeading;

  @NonNull
  public final ConstraintLayout symptomTitle;

  @NonNull
  public final ConstraintLayout symptomsList2;

  @NonNull
  public final TextView symptomTitleText;

  @NonNull
  public final TextView symptomsListHeaderText;

  @NonNull
  public final Spinner yearSpinner;

  /**
   * There are fifty-one parameters taken by position, with long runs sharing a type: twenty-nine
   * Buttons, six ImageViews, seven ConstraintLayouts and four Spinners. A reordering here or in
   * the call from bind compiles and silently puts views into the wrong fields. A new view must go
   * in the same position in this list, the assignments and the bind call.
   */
  public ActivitySymptomsBinding(@NonNull LinearLayout rootView, @NonNull Button fullBodyAbdomenButton,
      @NonNull Button fullBodyBackButton, @NonNull Button fullBodyBottomButton,
      @NonNull Button fullBodyChestButton, @NonNull Button fullBodyFlankBackButton,
      @NonNull Button fullBodyGenitalsButton, @NonNull Button fullBodyHeadButton,
      @NonNull Button fullBodyLeftHandButton, @NonNull Button fullBodyLegsButton,
      @NonNull Button fullBodyLowerBackButton, @NonNull Button fullBodyRightHandButton,
      @NonNull Button fullBodySkinButton, @NonNull Button fullBodyUpperBackButton,
      @NonNull Button headZoomBackButton, @NonNull Button headZoomBackChildButton,
      @NonNull Button headZoomEyesButton, @NonNull Button headZoomEyesChildButton,
      @NonNull Button headZoomForeheadButton, @NonNull Button headZoomForeheadChildButton,
      @NonNull Button headZoomLeftEarButton, @NonNull Button headZoomLeftEarChildButton,
      @NonNull Button headZoomMouthButton, @NonNull Button headZoomMouthChildButton,
      @NonNull Button headZoomNeckButton, @NonNull Button headZoomNeckChildButton,
      @NonNull Button headZoomNoseButton, @NonNull Button headZoomNoseChildButton,
      @NonNull Button headZoomRightEarButton, @NonNull Button headZoomRightEarChildButton,
      @NonNull Spinner genderSpinner, @NonNull ImageView fullBodyImage,
      @NonNull ImageView fullBodySelectedImage, @NonNull ImageView headImage,
      @NonNull ImageView headChildImage, @NonNull ImageView headSelectedImage,
      @NonNull ImageView headSelectedChildImage, @NonNull ListView symptomsList,
      @NonNull Spinner monthSpinner, @NonNull ConstraintLayout pregnancyCheck,
      @NonNull ProgressBar symptomCheckerProgressBar,
      @NonNull Spinner pregnancyQuestionSpinner, @NonNull ConstraintLayout symptomFullBody,
      @NonNull ConstraintLayout symptomHead, @NonNull ConstraintLayout symptomHeadChild,
      @NonNull ConstraintLayout symptomHeading, @NonNull ConstraintLayout symptomTitle,
      @NonNull ConstraintLayout symptomsList2, @NonNull TextView symptomTitleText,
      @NonNull TextView symptomsListHeader, @NonNull Spinner yearSpinner) {
    // Only assignments happen here; no argument is checked. The null checks exist only in bind,
    // and the @NonNull annotations do not stop a direct caller from passing null.
    this.rootView = rootView;
    this.fullBodyAbdomenButton = fullBodyAbdomenButton;
    this.fullBodyBackButton = fullBodyBackButton;
    this.fullBodyBottomButton = fullBodyBottomButton;
    this.fullBodyChestButton = fullBodyChestButton;
    this.fullBodyFlankBackButton = fullBodyFlankBackButton;
    this.fullBodyGenitalsButton = fullBodyGenitalsButton;
    this.fullBodyHeadButton = fullBodyHeadButton;
    this.fullBodyLeftHandButton = fullBodyLeftHandButton;
    this.fullBodyLegsButton = fullBodyLegsButton;
    this.fullBodyLowerBackButton = fullBodyLowerBackButton;
    this.fullBodyRightHandButton = fullBodyRightHandButton;
    this.fullBodySkinButton = fullBodySkinButton;
    this.fullBodyUpperBackButton = fullBodyUpperBackButton;
    this.headZoomBackButton = headZoomBackButton;
    this.headZoomBackChildButton = headZoomBackChildButton;
    this.headZoomEyesButton = headZoomEyesButton;
    this.headZoomEyesChildButton = headZoomEyesChildButton;
    this.headZoomForeheadButton = headZoomForeheadButton;
    this.headZoomForeheadChildButton = headZoomForeheadChildButton;
    this.headZoomLeftEarButton = headZoomLeftEarButton;
    this.headZoomLeftEarChildButton = headZoomLeftEarChildButton;
    this.headZoomMouthButton = headZoomMouthButton;
    this.headZoomMouthChildButton = headZoomMouthChildButton;
    this.headZoomNeckButton = headZoomNeckButton;
    this.headZoomNeckChildButton = headZoomNeckChildButton;
    this.headZoomNoseButton = headZoomNoseButton;
    this.headZoomNoseChildButton = headZoomNoseChildButton;
    this.headZoomRightEarButton = headZoomRightEarButton;
    this.headZoomRightEarChildButton = headZoomRightEarChildButton;
    this.genderSpinner = genderSpinner;
    this.fullBodyImage = fullBodyImage;
    this.fullBodySelectedImage = fullBodySelectedImage;
    this.headImage = headImage;
    this.headChildImage = headChildImage;
    this.headSelectedImage = headSelectedImage;
    this.headSelectedChildImage = headSelectedChildImage;
    // Three fields carry names that differ from their parameters: this one,
    // progressBarSymptomChecker from symptomCheckerProgressBar, and symptomsListHeaderText from
    // symptomsListHeader. Searching by parameter name misses them.
    this.listViewSymptomsList = symptomsList;
    this.monthSpinner = monthSpinner;
    this.pregnancyCheck = pregnancyCheck;
    this.progressBarSymptomChecker = symptomCheckerProgressBar;
    this.pregnancyQuestionSpinner = pregnancyQuestionSpinner;
    this.symptomFullBody = symptomFullBody;
    this.symptomHead = symptomHead;
    this.symptomHeadChild = symptomHeadChild;
    this.symptomHeading = symptomHeading;
    this.symptomTitle = symptomTitle;
    this.symptomsList2 = symptomsList2;
    this.symptomTitleText = symptomTitleText;
    this.symptomsListHeaderText = symptomsListHeader;
    this.yearSpinner = yearSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type is LinearLayout, matching the cast in bind, so callers get the root without
    // casting.
    return rootView;
  }

  @NonNull
  public static ActivitySymptomsBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the three-argument overload with no parent and no attach. The root gets no layout
    // params from a container, and placing getRoot() in a window or view is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySymptomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the returned view is the layout root, which bind needs
    // for its lookups and its cast. LayoutInflater would return the parent instead if it were
    // true. parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_symptoms, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true; parent must then be non-null because it is
      // dereferenced.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySymptomsBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // The labeled block is the single exit for failures. Each null lookup runs break missingId,
    // which skips every later lookup and the return, and lands on the throw with id still set.
    // Assigning id before each lookup keeps the message accurate; a lookup added without updating
    // id would report the previous view's name.
    missingId: {
      // Lookups run in this order, and only the earliest absent view is reported. For example,
      // with both month_spinner and year_spinner missing, the message names month_spinner and says
      // nothing about year_spinner.
      id = R.id.button_full_body_abdomen;
      // findChildViewById is generic, so its result is cast to Button at this assignment. If the
      // view under this ID has another class, a ClassCastException is thrown here instead of the
      // missing-view exception.
      Button fullBodyAbdomenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyAbdomenButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_back;
      Button fullBodyBackButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyBackButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_bottom;
      Button fullBodyBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyBottomButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_chest;
      Button fullBodyChestButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyChestButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_flank_back;
      Button fullBodyFlankBackButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyFlankBackButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_genitals;
      Button fullBodyGenitalsButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyGenitalsButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_head;
      Button fullBodyHeadButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyHeadButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_left_hand;
      Button fullBodyLeftHandButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyLeftHandButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_legs;
      Button fullBodyLegsButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyLegsButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_lower_back;
      Button fullBodyLowerBackButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyLowerBackButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_right_hand;
      Button fullBodyRightHandButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyRightHandButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_skin;
      Button fullBodySkinButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodySkinButton == null) {
        break missingId;
      }

      id = R.id.button_full_body_upper_back;
      Button fullBodyUpperBackButton = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyUpperBackButton == null) {
        break missingId;
      }

      // From here the head-zoom IDs alternate between plain and _child variants, matching the
      // paired fields. Each must resolve, so a layout that drops either half of a pair fails to
      // bind.
      id = R.id.button_head_zoom_back;
      Button headZoomBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomBackButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_back_child;
      Button headZoomBackChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomBackChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_eyes;
      Button headZoomEyesButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomEyesButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_eyes_child;
      Button headZoomEyesChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomEyesChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_forehead;
      Button headZoomForeheadButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomForeheadButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_forehead_child;
      Button headZoomForeheadChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomForeheadChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_left_ear;
      Button headZoomLeftEarButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomLeftEarButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_left_ear_child;
      Button headZoomLeftEarChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomLeftEarChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_mouth;
      Button headZoomMouthButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomMouthButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_mouth_child;
      Button headZoomMouthChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomMouthChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_neck;
      Button headZoomNeckButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomNeckButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_neck_child;
      Button headZoomNeckChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomNeckChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_nose;
      Button headZoomNoseButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomNoseButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_nose_child;
      Button headZoomNoseChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomNoseChildButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_right_ear;
      Button headZoomRightEarButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomRightEarButton == null) {
        break missingId;
      }

      id = R.id.button_head_zoom_right_ear_child;
      Button headZoomRightEarChildButton = ViewBindings.findChildViewById(rootView, id);
      if (headZoomRightEarChildButton == null) {
        break missingId;
      }

      id = R.id.gender_spinner;
      Spinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.imageView_full_body;
      ImageView fullBodyImage = ViewBindings.findChildViewById(rootView, id);
      if (fullBodyImage == null) {
        break missingId;
      }

      id = R.id.imageView_full_body_selected;
      ImageView fullBodySelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (fullBodySelectedImage == null) {
        break missingId;
      }

      id = R.id.imageView_head;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.imageView_head_child;
      ImageView headChildImage = ViewBindings.findChildViewById(rootView, id);
      if (headChildImage == null) {
        break missingId;
      }

      id = R.id.imageView_head_selected;
      ImageView headSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (headSelectedImage == null) {
        break missingId;
      }

      id = R.id.imageView_head_selected_child;
      ImageView headSelectedChildImage = ViewBindings.findChildViewById(rootView, id);
      if (headSelectedChildImage == null) {
        break missingId;
      }

      id = R.id.listView_symptoms_list;
      ListView symptomsList = ViewBindings.findChildViewById(rootView, id);
      if (symptomsList == null) {
        break missingId;
      }

      id = R.id.month_spinner;
      Spinner monthSpinner = ViewBindings.findChildViewById(rootView, id);
      if (monthSpinner == null) {
        break missingId;
      }

      id = R.id.pregnancy_check;
      ConstraintLayout pregnancyCheck = ViewBindings.findChildViewById(rootView, id);
      if (pregnancyCheck == null) {
        break missingId;
      }

      id = R.id.progressBar_symptom_checker;
      ProgressBar symptomCheckerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (symptomCheckerProgressBar == null) {
        break missingId;
      }

      id = R.id.spinner_pregnancy_question;
      Spinner pregnancyQuestionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pregnancyQuestionSpinner == null) {
        break missingId;
      }

      id = R.id.symptom_full_body;
      ConstraintLayout symptomFullBody = ViewBindings.findChildViewById(rootView, id);
      if (symptomFullBody == null) {
        break missingId;
      }

      id = R.id.symptom_head;
      ConstraintLayout symptomHead = ViewBindings.findChildViewById(rootView, id);
      if (symptomHead == null) {
        break missingId;
      }

      id = R.id.symptom_head_child;
      ConstraintLayout symptomHeadChild = ViewBindings.findChildViewById(rootView, id);
      if (symptomHeadChild == null) {
        break missingId;
      }

      id = R.id.symptom_heading;
      ConstraintLayout symptomHeading = ViewBindings.findChildViewById(rootView, id);
      if (symptomHeading == null) {
        break missingId;
      }

      id = R.id.symptom_title;
      ConstraintLayout symptomTitle = ViewBindings.findChildViewById(rootView, id);
      if (symptomTitle == null) {
        break missingId;
      }

      // This ConstraintLayout goes into the local symptomsList2, while the ListView found earlier
      // under listView_symptoms_list went into the local symptomsList.
      id = R.id.symptoms_list;
      ConstraintLayout symptomsList2 = ViewBindings.findChildViewById(rootView, id);
      if (symptomsList2 == null) {
        break missingId;
      }

      id = R.id.textView_symptom_title;
      TextView symptomTitleText = ViewBindings.findChildViewById(rootView, id);
      if (symptomTitleText == null) {
        break missingId;
      }

      id = R.id.textView_symptoms_list_header;
      TextView symptomsListHeader = ViewBindings.findChildViewById(rootView, id);
      if (symptomsListHeader == null) {
        break missingId;
      }

      id = R.id.year_spinner;
      Spinner yearSpinner = ViewBindings.findChildViewById(rootView, id);
      if (yearSpinner == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Any other root class
      // throws ClassCastException here, and only after all fifty lookups have succeeded. The
      // arguments must stay in constructor order.
      return new ActivitySymptomsBinding((LinearLayout) rootView, fullBodyAbdomenButton,
          fullBodyBackButton, fullBodyBottomButton, fullBodyChestButton,
          fullBodyFlankBackButton, fullBodyGenitalsButton, fullBodyHeadButton,
          fullBodyLeftHandButton, fullBodyLegsButton, fullBodyLowerBackButton,
          fullBodyRightHandButton, fullBodySkinButton, fullBodyUpperBackButton,
          headZoomBackButton, headZoomBackChildButton, headZoomEyesButton,
          headZoomEyesChildButton, headZoomForeheadButton, headZoomForeheadChildButton,
          headZoomLeftEarButton, headZoomLeftEarChildButton, headZoomMouthButton,
          headZoomMouthChildButton, headZoomNeckButton, headZoomNeckChildButton,
          headZoomNoseButton, headZoomNoseChildButton, headZoomRightEarButton,
          headZoomRightEarChildButton, genderSpinner, fullBodyImage, fullBodySelectedImage,
          headImage, headChildImage, headSelectedImage, headSelectedChildImage, symptomsList,
          monthSpinner, pregnancyCheck, symptomCheckerProgressBar, pregnancyQuestionSpinner,
          symptomFullBody, symptomHead, symptomHeadChild, symptomHeading, symptomTitle,
          symptomsList2, symptomTitleText, symptomsListHeader, yearSpinner);
    }
    // getResourceName returns the full package:type/entry form. A missing year_spinner, for
    // example, yields a message ending in id/year_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers of inflate or bind get no
    // compile-time signal, and it propagates unless caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
