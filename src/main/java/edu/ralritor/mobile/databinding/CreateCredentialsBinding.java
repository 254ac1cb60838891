/*
 * Holds typed references to the credentials-creation layout: the username, password, retyped
 * password and security answer inputs with their wrapping layouts, a question spinner, labels, a
 * progress bar and the included app bar. inflate and inflateWithParent turn the layout into views
 * and hand the root to bind. bind looks each child up by id, binds the included app bar through
 * AppBarToolbarBinding, and then either builds the binding or throws. Callers keep the binding and
 * use getRoot as the top view while reading or changing the fields.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import edu.ralritor.mobile.R;

public final class CreateCredentialsBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final Button submitButton;

  @NonNull public final TextInputEditText securityAnswerInput;

  @NonNull public final TextInputEditText loginPassInput;

  @NonNull public final TextInputEditText retypePasswordInput;

  @NonNull public final TextInputEditText usernameInput;

  /**
   * This is the nested binding for the included app bar, not a view. Its own getRoot is the view
   * found under include_action_bar.
   */
  @NonNull public final AppBarToolbarBinding toolbar;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final ScrollView scrollView;

  @NonNull public final Spinner securityQuizSpinner;

  @NonNull public final TextInputLayout passwordLayout;

  @NonNull public final TextInputLayout retypePasswordLayout;

  @NonNull public final TextInputLayout securityAnswerLayout;

  @NonNull public final TextInputLayout usernameLayout;

  @NonNull public final TextView passwordRuleText;

  @NonNull public final TextView securityQuizTitle;

  @NonNull public final TextView titleText;

  /**
   * Stores the given views without checking them. Only bind tests each lookup for null before
   * calling this.
   */
  public CreateCredentialsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Button submitButton,
      @NonNull TextInputEditText securityAnswerInput,
      @NonNull TextInputEditText loginPassInput,
      @NonNull TextInputEditText retypePasswordInput,
      @NonNull TextInputEditText usernameInput,
      @NonNull AppBarToolbarBinding toolbar,
      @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView,
      @NonNull Spinner securityQuizSpinner,
      @NonNull TextInputLayout passwordLayout,
      @NonNull TextInputLayout retypePasswordLayout,
      @NonNull TextInputLayout securityAnswerLayout,
      @NonNull TextInputLayout usernameLayout,
      @NonNull TextView passwordRuleText,
      @NonNull TextView securityQuizTitle,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.securityAnswerInput = securityAnswerInput;
    this.loginPassInput = loginPassInput;
    this.retypePasswordInput = retypePasswordInput;
    this.usernameInput = usernameInput;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.securityQuizSpinner = securityQuizSpinner;
    this.passwordLayout = passwordLayout;
    this.retypePasswordLayout = retypePasswordLayout;
    this.securityAnswerLayout = securityAnswerLayout;
    this.usernameLayout = usernameLayout;
    this.passwordRuleText = passwordRuleText;
    this.securityQuizTitle = securityQuizTitle;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must attach getRoot itself.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static CreateCredentialsBinding inflateWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, while a non-null parent still supplies layout
    // params. Attaching is done below instead, because an attaching inflate would return the
    // parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_create_credentials, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, since addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateCredentialsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is declared outside the block, so after a break it still holds the id whose lookup
    // returned null.
    missingId:
    {
      // Lookups run in a fixed order and stop at the first null. If both the submit button and the
      // username input are missing, only the submit button's id is reported.
      id = R.id.button_patient_create_credentials_submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.editText_patient_create_credentials_security_quiz_answer;
      TextInputEditText securityAnswerInput = ViewBindings.findChildViewById(rootView, id);
      if (securityAnswerInput == null) {
        break missingId;
      }

      id = R.id.edittext_login_pass;
      TextInputEditText loginPassInput = ViewBindings.findChildViewById(rootView, id);
      if (loginPassInput == null) {
        break missingId;
      }

      id = R.id.edittext_patient_create_credentials_retype_password;
      TextInputEditText retypePasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (retypePasswordInput == null) {
        break missingId;
      }

      id = R.id.edittext_patient_create_credentials_username;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // The include is found by its own id, and its view goes to AppBarToolbarBinding.bind, which
      // checks custom_toolbar and toolbar_title inside it. A failure there throws from that call
      // with its own message before any of the later lookups run.
      id = R.id.include_action_bar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built before the progress bar and the remaining views are looked up,
      // so its root cast and child checks happen first.
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      id = R.id.progressBar_create_credentials;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner_patient_create_credentials_security_quiz_option;
      Spinner securityQuizSpinner = ViewBindings.findChildViewById(rootView, id);
      if (securityQuizSpinner == null) {
        break missingId;
      }

      id = R.id.textInput_patient_create_credentials_password;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.textInput_patient_create_credentials_retype_password;
      TextInputLayout retypePasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (retypePasswordLayout == null) {
        break missingId;
      }

      id = R.id.textInput_patient_create_credentials_security_quiz_answer;
      TextInputLayout securityAnswerLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityAnswerLayout == null) {
        break missingId;
      }

      id = R.id.textInput_patient_create_credentials_username;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = R.id.textView_patient_create_credentials_password_rule;
      TextView passwordRuleText = ViewBindings.findChildViewById(rootView, id);
      if (passwordRuleText == null) {
        break missingId;
      }

      id = R.id.textView_patient_create_credentials_security_quiz_title;
      TextView securityQuizTitle = ViewBindings.findChildViewById(rootView, id);
      if (securityQuizTitle == null) {
        break missingId;
      }

      id = R.id.textView_patient_create_credentials_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeded. So a missing child is reported
      // before a root of the wrong type would throw ClassCastException.
      return new CreateCredentialsBinding(
          (ConstraintLayout) rootView,
          submitButton,
          securityAnswerInput,
          loginPassInput,
          retypePasswordInput,
          usernameInput,
          binding_toolbar,
          progressBar,
          scrollView,
          securityQuizSpinner,
          passwordLayout,
          retypePasswordLayout,
          securityAnswerLayout,
          usernameLayout,
          passwordRuleText,
          securityQuizTitle,
          titleText);
    }
    // getResourceName turns the int id into a package:type/entry string for the message. Every
    // break in the block above ends here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
