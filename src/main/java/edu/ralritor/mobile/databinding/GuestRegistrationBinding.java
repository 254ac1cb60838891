/*
 * Gives typed access to the guest registration form, for example the name, email and phone fields,
 * the gender radio group and its three buttons, the terms check box and the submit button. inflate
 * builds the view tree and hands it to bind. bind checks nineteen child views one by one and
 * returns a binding only when all of them exist. The root ScrollView is stored twice, as rootView
 * and as scrollView. This class neither reads nor checks the values a user enters.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import edu.ralritor.mobile.R;

public final class GuestRegistrationBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Each view field is set once in the constructor. When the binding comes from bind, each field
     * refers to a view found under rootView by its own id.
     */
    public final Button submitButton;
    public final CheckBox acceptCheckBox;
    /**
     * The four EditText fields and the four TextInputLayout fields below are found through eight
     * different ids, so the text field and the input layout for one entry are separate view
     * objects.
     */
    public final EditText emailEditText;
    public final EditText firstNameEditText;
    public final EditText lastNameEditText;
    public final EditText phoneEditText;
    /**
     * Not looked up: bind assigns the root itself, so this is the same object as rootView.
     */
    public final ScrollView scrollView;
    public final ImageView logoImage;
    public final RadioButton femaleRadioButton;
    public final RadioButton maleRadioButton;
    public final RadioButton otherRadioButton;
    /**
     * Bound separately from the three RadioButton fields above, so callers can query either the
     * group as a whole or each button on its own.
     */
    public final RadioGroup genderRadioGroup;
    public final TextView continueAsGuestText;
    public final TextInputLayout emailInputLayout;
    public final TextInputLayout firstNameInputLayout;
    public final TextInputLayout lastNameInputLayout;
    public final TextInputLayout phoneInputLayout;
    public final TextView genderLabel;
    public final TextView tellUsText;
    public final TextView termsConditionText;
    /**
     * The inflated root, returned by getRoot.
     */
    public final ScrollView rootView;

    /**
     * Stores the references exactly as given and checks nothing. bind passes the same view for
     * rootView and scrollView.
     */
    public GuestRegistrationBinding(ScrollView rootView, Button submitButton, CheckBox acceptCheckBox, EditText emailEditText,
            EditText firstNameEditText, EditText lastNameEditText, EditText phoneEditText, ScrollView scrollView,
            ImageView logoImage, RadioButton femaleRadioButton, RadioButton maleRadioButton, RadioButton otherRadioButton,
            RadioGroup genderRadioGroup, TextView continueAsGuestText, TextInputLayout emailInputLayout,
            TextInputLayout firstNameInputLayout, TextInputLayout lastNameInputLayout, TextInputLayout phoneInputLayout,
            TextView genderLabel, TextView tellUsText, TextView termsConditionText) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.acceptCheckBox = acceptCheckBox;
        this.emailEditText = emailEditText;
        this.firstNameEditText = firstNameEditText;
        this.lastNameEditText = lastNameEditText;
        this.phoneEditText = phoneEditText;
        this.scrollView = scrollView;
        this.logoImage = logoImage;
        this.femaleRadioButton = femaleRadioButton;
        this.maleRadioButton = maleRadioButton;
        this.otherRadioButton = otherRadioButton;
        this.genderRadioGroup = genderRadioGroup;
        this.continueAsGuestText = continueAsGuestText;
        this.emailInputLayout = emailInputLayout;
        this.firstNameInputLayout = firstNameInputLayout;
        this.lastNameInputLayout = lastNameInputLayout;
        this.phoneInputLayout = phoneInputLayout;
        this.genderLabel = genderLabel;
        this.tellUsText = tellUsText;
        this.termsConditionText = termsConditionText;
    }

    /**
     * Returns the view bind received, typed as ScrollView so callers need no cast.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no container supplies layout params and nothing is attached.
     */
    public static GuestRegistrationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToRoot false, inflate returns the layout's own root, which is the view bind
     * needs, while parent still supplies layout params. Attaching is done afterwards with addView,
     * so parent must not be null when attachToParent is true.
     */
    public static GuestRegistrationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        var view = inflater.inflate(R.layout.activity_guest_registration, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * Runs nineteen lookups in a fixed order, each nested inside the success of the one before. A
     * view found under a matching id but with a different class makes its cast throw
     * ClassCastException rather than the NullPointerException below.
     */
    public static GuestRegistrationBinding bind(View rootView) {
        // Holds the id of the lookup currently in progress.
        int id;
        id = R.id.button_submit;
        var submitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (submitButton != null) {
            id = R.id.checkBox_accept;
            var acceptCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (acceptCheckBox != null) {
                // The email field is checked before the name fields. If several text fields are
                // missing, the error names the email field.
                id = R.id.editText_email_id;
                var emailEditText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (emailEditText != null) {
                    id = R.id.editText_guest_registration_first_name;
                    var firstNameEditText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (firstNameEditText != null) {
                        id = R.id.editText_guest_registration_last_name;
                        var lastNameEditText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (lastNameEditText != null) {
                            id = R.id.editText_phone_number;
                            var phoneEditText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (phoneEditText != null) {
                                // The root is reused rather than looked up, so this step leaves id
                                // unchanged and cannot fail a null check. A root that is not a
                                // ScrollView throws ClassCastException here, before the logo is
                                // looked up.
                                var scrollView = (ScrollView) rootView;
                                id = R.id.image_guest_registration_rush_logo;
                                var logoImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (logoImage != null) {
                                    // The three gender buttons are looked up before their group. A
                                    // layout missing both a button and the group reports the
                                    // button.
                                    id = R.id.radio_female;
                                    var femaleRadioButton = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (femaleRadioButton != null) {
                                        id = R.id.radio_male;
                                        var maleRadioButton = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (maleRadioButton != null) {
                                            id = R.id.radio_other;
                                            var otherRadioButton = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (otherRadioButton != null) {
                                                id = R.id.radiogroup_guest_registration_gender;
                                                var genderRadioGroup = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (genderRadioGroup != null) {
                                                    // This text view must exist even though bind
                                                    // attaches no behaviour to it; without it the
                                                    // binding cannot be built.
                                                    id = R.id.text_continue_as_guest;
                                                    var continueAsGuestText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (continueAsGuestText != null) {
                                                        // The input layouts are checked only after all four
                                                        // EditTexts. A layout missing both an EditText and
                                                        // an input layout reports the EditText's id.
                                                        id = R.id.textInput_email_id;
                                                        var emailInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (emailInputLayout != null) {
                                                            id = R.id.textInput_guest_registration_first_name;
                                                            var firstNameInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (firstNameInputLayout != null) {
                                                                id = R.id.textInput_guest_registration_last_name;
                                                                var lastNameInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                if (lastNameInputLayout != null) {
                                                                    id = R.id.textInput_phone_number;
                                                                    var phoneInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                    if (phoneInputLayout != null) {
                                                                        // The label, the prompt text and the terms text come
                                                                        // last, so any missing input view is reported before
                                                                        // them.
                                                                        id = R.id.textView_guest_registration_gender;
                                                                        var genderLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                        if (genderLabel != null) {
                                                                            id = R.id.textView_tell_us;
                                                                            var tellUsText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                            if (tellUsText != null) {
                                                                                id = R.id.textView_terms_condition;
                                                                                var termsConditionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                if (termsConditionText != null) {
                                                                                    // Reached only when all nineteen lookups succeeded.
                                                                                    // rootView is cast again and passed both as the root
                                                                                    // and, through scrollView, as a field.
                                                                                    return new GuestRegistrationBinding(
                                                                                        (ScrollView) rootView, submitButton,
                                                                                        acceptCheckBox, emailEditText, firstNameEditText,
                                                                                        lastNameEditText, phoneEditText, scrollView,
                                                                                        logoImage, femaleRadioButton, maleRadioButton,
                                                                                        otherRadioButton, genderRadioGroup,
                                                                                        continueAsGuestText, emailInputLayout,
                                                                                        firstNameInputLayout, lastNameInputLayout,
                                                                                        phoneInputLayout, genderLabel, tellUsText,
                                                                                        termsConditionText);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Each branch sets id just before its lookup,
        // and the lookups after it never run, so id still holds the first missing view.
        // getResourceName turns it into the full name, for example
        // "edu.ralritor.mobile:id/checkBox_accept" when the check box is absent. A null binding is
        // never returned.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
