/*
 * Binds the activity_patient_details layout, whose root is a ConstraintLayout, to one typed field
 * per required view: buttons, a date picker, text inputs with their TextInputLayout wrappers,
 * radio buttons and their group, labels, containers and a nested action-bar binding. Callers
 * either use one of the inflate methods, which always end in bind, or pass an existing root view
 * to bind. bind resolves the views by id in a fixed order, stops at the first id it cannot find
 * and throws with that id's resource name, so any binding it returns has every field set. After
 * construction the fields are final and the binding holds no other state.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import edu.ralritor.mobile.R;

/**
 * Each public final field is set once in the constructor and read directly by callers; the class
 * attaches no listeners and sets no text, so all behavior of these views is left to whoever holds
 * the binding.
 */
public final class PatientDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, handed back by getRoot; it is the same object bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * btnPickerCancel and btnPickerOk are found under btn_picker_cancel and btn_picker_ok and are
   * the first two ids bind checks.
   */
  @NonNull
  public final Button btnPickerCancel;

  @NonNull
  public final Button btnPickerOk;

  @NonNull
  public final Button buttonPatientRegistrationSubmit;

  /**
   * Two ConstraintLayout children besides the root, found under
   * constraint_layout_fragment_loading_container and
   * constraint_layout_patient_registration_details; bind looks both up from the root, not from
   * each other.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutFragmentLoadingContainer;

  @NonNull
  public final ConstraintLayout constraintLayoutPatientRegistrationDetails;

  /**
   * The binding only exposes this DatePicker; reading or setting its date is up to the caller.
   */
  @NonNull
  public final DatePicker datePickerSpinner;

  @NonNull
  public final RelativeLayout dobPickerView;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationAddressCity;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationAddressLine1;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationAddressLine2;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationAddressState;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationAddressZip;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationEmailAddress;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationFirstName;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationHomePhone;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationLastName;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationMiddleName;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationMobile;

  /**
   * Declared as AppCompatTextView, unlike the TextInputEditText fields around it, so the view
   * under edittext_patient_registration_registration_dob must be that class or a subclass, and
   * callers get only TextView behavior from it.
   */
  @NonNull
  public final AppCompatTextView edittextPatientRegistrationRegistrationDob;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationSsn;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationVerifyEmailAddress;

  @NonNull
  public final TextInputEditText edittextPatientRegistrationWorkPhone;

  /**
   * A plain TextView under edt_patient_registration_dob, separate from the AppCompatTextView
   * above; both ids are required, and a layout carrying only one of them fails in bind.
   */
  @NonNull
  public final TextView edtPatientRegistrationDob;

  /**
   * Holds the nested binding for the include_action_bar container rather than the container View;
   * its own fields come from ActionBarBinding.bind.
   */
  @NonNull
  public final ActionBarBinding includeActionBar;

  @NonNull
  public final LinearLayout patientRegistrationDobView;

  /**
   * Like every field, non-null once bind returns, since lookup by id finds a view whatever its
   * visibility.
   */
  @NonNull
  public final ProgressBar progressBarPatientDetails;

  /**
   * The three RadioButton fields and the RadioGroup below are each looked up from the root by
   * their own id; nothing here checks that the buttons sit inside that group.
   */
  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final RadioButton radioOther;

  @NonNull
  public final RadioGroup radiogroupPatientRegistrationGender;

  @NonNull
  public final ScrollView scrollViewPatientRegistrationDetails;

  /**
   * Each TextInputLayout pairs by name with a TextInputEditText above, but the two are kept as
   * separate fields found by separate ids; nothing in this class links a wrapper to its edit text.
   */
  @NonNull
  public final TextInputLayout textInputPatientRegistrationAddressCity;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationAddressLine1;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationAddressLine2;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationAddressState;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationAddressZip;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationEmailAddress;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationFirstName;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationHomePhone;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationLastName;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationMiddleName;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationMobile;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationSsn;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationVerifyEmailAddress;

  @NonNull
  public final TextInputLayout textInputPatientRegistrationWorkPhone;

  /**
   * Label and title TextViews; bind only checks that they exist and class-match, never their text.
   */
  @NonNull
  public final TextView textViewPatientDetailsDirectionArrow;

  @NonNull
  public final TextView textViewPatientRegistrationAdditionalInfoLabel;

  @NonNull
  public final TextView textViewPatientRegistrationAddressLabel;

  @NonNull
  public final TextView textViewPatientRegistrationDetailsTitle;

  @NonNull
  public final TextView textViewPatientRegistrationGender;

  @NonNull
  public final TextView textViewPatientRegistrationNameLabel;

  /**
   * viewBtns, viewPatientRegistrationDob and viewPicker are found last in bind, so a layout
   * missing one of them fails only after every earlier lookup has passed.
   */
  @NonNull
  public final RelativeLayout viewBtns;

  @NonNull
  public final LinearLayout viewPatientRegistrationDob;

  @NonNull
  public final LinearLayout viewPicker;

  public PatientDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPickerCancel,
      @NonNull Button btnPickerOk, @NonNull Button buttonPatientRegistrationSubmit,
      @NonNull ConstraintLayout constraintLayoutFragmentLoadingContainer,
      @NonNull ConstraintLayout constraintLayoutPatientRegistrationDetails,
      @NonNull DatePicker datePickerSpinner, @NonNull RelativeLayout dobPickerView,
      @NonNull TextInputEditText edittextPatientRegistrationAddressCity,
      @NonNull TextInputEditText edittextPatientRegistrationAddressLine1,
      @NonNull TextInputEditText edittextPatientRegistrationAddressLine2,
      @NonNull TextInputEditText edittextPatientRegistrationAddressState,
      @NonNull TextInputEditText edittextPatientRegistrationAddressZip,
      @NonNull TextInputEditText edittextPatientRegistrationEmailAddress,
      @NonNull TextInputEditText edittextPatientRegistrationFirstName,
      @NonNull TextInputEditText edittextPatientRegistrationHomePhone,
      @NonNull TextInputEditText edittextPatientRegistrationLastName,
      @NonNull TextInputEditText edittextPatientRegistrationMiddleName,
      @NonNull TextInputEditText edittextPatientRegistrationMobile,
      @NonNull AppCompatTextView edittextPatientRegistrationRegistrationDob,
      @NonNull TextInputEditText edittextPatientRegistrationSsn,
      @NonNull TextInputEditText edittextPatientRegistrationVerifyEmailAddress,
      @NonNull TextInputEditText edittextPatientRegistrationWorkPhone,
      @NonNull TextView edtPatientRegistrationDob, @NonNull ActionBarBinding includeActionBar,
      @NonNull LinearLayout patientRegistrationDobView,
      @NonNull ProgressBar progressBarPatientDetails, @NonNull RadioButton radioFemale,
      @NonNull RadioButton radioMale, @NonNull RadioButton radioOther,
      @NonNull RadioGroup radiogroupPatientRegistrationGender,
      @NonNull ScrollView scrollViewPatientRegistrationDetails,
      @NonNull TextInputLayout textInputPatientRegistrationAddressCity,
      @NonNull TextInputLayout textInputPatientRegistrationAddressLine1,
      @NonNull TextInputLayout textInputPatientRegistrationAddressLine2,
      @NonNull TextInputLayout textInputPatientRegistrationAddressState,
      @NonNull TextInputLayout textInputPatientRegistrationAddressZip,
      @NonNull TextInputLayout textInputPatientRegistrationEmailAddress,
      @NonNull TextInputLayout textInputPatientRegistrationFirstName,
      @NonNull TextInputLayout textInputPatientRegistrationHomePhone,
      @NonNull TextInputLayout textInputPatientRegistrationLastName,
      @NonNull TextInputLayout textInputPatientRegistrationMiddleName,
      @NonNull TextInputLayout textInputPatientRegistrationMobile,
      @NonNull TextInputLayout textInputPatientRegistrationSsn,
      @NonNull TextInputLayout textInputPatientRegistrationVerifyEmailAddress,
      @NonNull TextInputLayout textInputPatientRegistrationWorkPhone,
      @NonNull TextView textViewPatientDetailsDirectionArrow,
      @NonNull TextView textViewPatientRegistrationAdditionalInfoLabel,
      @NonNull TextView textViewPatientRegistrationAddressLabel,
      @NonNull TextView textViewPatientRegistrationDetailsTitle,
      @NonNull TextView textViewPatientRegistrationGender,
      @NonNull TextView textViewPatientRegistrationNameLabel, @NonNull RelativeLayout viewBtns,
      @NonNull LinearLayout viewPatientRegistrationDob, @NonNull LinearLayout viewPicker) {
    this.rootView = rootView;
    this.btnPickerCancel = btnPickerCancel;
    this.btnPickerOk = btnPickerOk;
    this.buttonPatientRegistrationSubmit = buttonPatientRegistrationSubmit;
    this.constraintLayoutFragmentLoadingContainer = constraintLayoutFragmentLoadingContainer;
    this.constraintLayoutPatientRegistrationDetails = constraintLayoutPatientRegistrationDetails;
    this.datePickerSpinner = datePickerSpinner;
    this.dobPickerView = dobPickerView;
    this.edittextPatientRegistrationAddressCity = edittextPatientRegistrationAddressCity;
    this.edittextPatientRegistrationAddressLine1 = edittextPatientRegistrationAddressLine1;
    this.edittextPatientRegistrationAddressLine2 = edittextPatientRegistrationAddressLine2;
    this.edittextPatientRegistrationAddressState = edittextPatientRegistrationAddressState;
    this.edittextPatientRegistrationAddressZip = edittextPatientRegistrationAddressZip;
    this.edittextPatientRegistrationEmailAddress = edittextPatientRegistrationEmailAddress;
    this.edittextPatientRegistrationFirstName = edittextPatientRegistrationFirstName;
    this.edittextPatientRegistrationHomePhone = edittextPatientRegistrationHomePhone;
    this.edittextPatientRegistrationLastName = edittextPatientRegistrationLastName;
    this.edittextPatientRegistrationMiddleName = edittextPatientRegistrationMiddleName;
    this.edittextPatientRegistrationMobile = edittextPatientRegistrationMobile;
    this.edittextPatientRegistrationRegistrationDob = edittextPatientRegistrationRegistrationDob;
    this.edittextPatientRegistrationSsn = edittextPatientRegistrationSsn;
    this.edittextPatientRegistrationVerifyEmailAddress = edittextPatientRegistrationVerifyEmailAddress;
    this.edittextPatientRegistrationWorkPhone = edittextPatientRegistrationWorkPhone;
    this.edtPatientRegistrationDob = edtPatientRegistrationDob;
    // Receives the ActionBarBinding that bind built, not the raw include_action_bar view.
    this.includeActionBar = includeActionBar;
    this.patientRegistrationDobView = patientRegistrationDobView;
    this.progressBarPatientDetails = progressBarPatientDetails;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.radioOther = radioOther;
    this.radiogroupPatientRegistrationGender = radiogroupPatientRegistrationGender;
    this.scrollViewPatientRegistrationDetails = scrollViewPatientRegistrationDetails;
    this.textInputPatientRegistrationAddressCity = textInputPatientRegistrationAddressCity;
    this.textInputPatientRegistrationAddressLine1= textInputPatientRegistrationAddressLine1;
    this.textInputPatientRegistrationAddressLine2 = textInputPatientRegistrationAddressLine2;
    this.textInputPatientRegistrationAddressState = textInputPatientRegistrationAddressState;
    this.textInputPatientRegistrationAddressZip = textInputPatientRegistrationAddressZip;
    this.textInputPatientRegistrationEmailAddress = textInputPatientRegistrationEmailAddress;
    this.textInputPatientRegistrationFirstName = textInputPatientRegistrationFirstName;
    this.textInputPatientRegistrationHomePhone = textInputPatientRegistrationHomePhone;
    this.textInputPatientRegistrationLastName = textInputPatientRegistrationLastName;
    this.textInputPatientRegistrationMiddleName = textInputPatientRegistrationMiddleName;
    this.textInputPatientRegistrationMobile = textInputPatientRegistrationMobile;
    this.textInputPatientRegistrationSsn = textInputPatientRegistrationSsn;
    this.textInputPatientRegistrationVerifyEmailAddress = textInputPatientRegistrationVerifyEmailAddress;
    this.textInputPatientRegistrationWorkPhone = textInputPatientRegistrationWorkPhone;
    this.textViewPatientDetailsDirectionArrow = textViewPatientDetailsDirectionArrow;
    this.textViewPatientRegistrationAdditionalInfoLabel = textViewPatientRegistrationAdditionalInfoLabel;
    this.textViewPatientRegistrationAddressLabel = textViewPatientRegistrationAddressLabel;
    this.textViewPatientRegistrationDetailsTitle = textViewPatientRegistrationDetailsTitle;
    this.textViewPatientRegistrationGender = textViewPatientRegistrationGender;
    this.textViewPatientRegistrationNameLabel = textViewPatientRegistrationNameLabel;
    this.viewBtns = viewBtns;
    this.viewPatientRegistrationDob = viewPatientRegistrationDob;
    this.viewPicker = viewPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Meets the ViewBinding contract with the stored root, typed as ConstraintLayout so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static PatientDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and attachToParent false: the root gets no parent layout
    // params and is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatientDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflation itself never attaches, while a non-null parent
    // still supplies layout params; attaching is done by hand next, which needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_patient_details, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the view stays attached to
      // parent.
      parent.addView(root);
    }
    // Binding works the same whether or not the root was attached, since every lookup starts from
    // root.
    return bind(root);
  }

  /**
   * Needs rootView to be the root of a tree like activity_patient_details: each required id must
   * be present under it, each found view must be of its declared class, and the root must be a
   * ConstraintLayout. Lookups run in the same order as the fields, and the ones after a missing id
   * are never tried.
   */
  @NonNull
  public static PatientDetailsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      id = R.id.btn_picker_cancel;
      // The lookup's result is cast to the local's declared type on assignment, so a view of
      // another class under this id throws ClassCastException here instead of reaching the null
      // check.
      Button btnPickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerCancel == null) {
        break missingId;
      }

      id = R.id.btn_picker_ok;
      Button btnPickerOk = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerOk == null) {
        break missingId;
      }

      id = R.id.button_patient_registration_submit;
      Button buttonPatientRegistrationSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonPatientRegistrationSubmit == null) {
        break missingId;
      }

      id = R.id.constraint_layout_fragment_loading_container;
      // Found by id under the root, so this is a child container and never the root itself, even
      // though both are ConstraintLayouts.
      ConstraintLayout constraintLayoutFragmentLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutFragmentLoadingContainer == null) {
        break missingId;
      }

      id = R.id.constraint_layout_patient_registration_details;
      ConstraintLayout constraintLayoutPatientRegistrationDetails = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutPatientRegistrationDetails == null) {
        break missingId;
      }

      id = R.id.date_picker_spinner;
      DatePicker datePickerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (datePickerSpinner == null) {
        break missingId;
      }

      id = R.id.dob_picker_view;
      RelativeLayout dobPickerView = ViewBindings.findChildViewById(rootView, id);
      if (dobPickerView == null) {
        break missingId;
      }

      // From here the TextInputEditText fields are taken in alphabetical id order; if the layout
      // moves a field between wrappers, only its id matters, not where it sits.
      id = R.id.edittext_patient_registration_address_city;
      TextInputEditText edittextPatientRegistrationAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationAddressCity == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_address_line1;
      TextInputEditText edittextPatientRegistrationAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationAddressLine1 == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_address_line2;
      TextInputEditText edittextPatientRegistrationAddressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationAddressLine2 == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_address_state;
      TextInputEditText edittextPatientRegistrationAddressState = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationAddressState == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_address_zip;
      TextInputEditText edittextPatientRegistrationAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationAddressZip == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_email_address;
      TextInputEditText edittextPatientRegistrationEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationEmailAddress == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_first_name;
      TextInputEditText edittextPatientRegistrationFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationFirstName == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_home_phone;
      TextInputEditText edittextPatientRegistrationHomePhone = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationHomePhone == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_last_name;
      TextInputEditText edittextPatientRegistrationLastName = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationLastName == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_middle_name;
      TextInputEditText edittextPatientRegistrationMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationMiddleName == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_mobile;
      TextInputEditText edittextPatientRegistrationMobile = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationMobile == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_registration_dob;
      // The declared type here is AppCompatTextView, so the view under this id must be that class
      // or a subclass for the assignment to succeed.
      AppCompatTextView edittextPatientRegistrationRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationRegistrationDob == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_ssn;
      TextInputEditText edittextPatientRegistrationSsn = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationSsn == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_verify_email_address;
      TextInputEditText edittextPatientRegistrationVerifyEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationVerifyEmailAddress == null) {
        break missingId;
      }

      id = R.id.edittext_patient_registration_work_phone;
      TextInputEditText edittextPatientRegistrationWorkPhone = ViewBindings.findChildViewById(rootView, id);
      if (edittextPatientRegistrationWorkPhone == null) {
        break missingId;
      }

      id = R.id.edt_patient_registration_dob;
      TextView edtPatientRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (edtPatientRegistrationDob == null) {
        break missingId;
      }

      id = R.id.include_action_bar;
      // Only the include container is looked up here; its inner views are resolved by
      // ActionBarBinding.bind from this container.
      View includeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (includeActionBar == null) {
        break missingId;
      }
      // Any exception from ActionBarBinding.bind leaves this method at once, before the later
      // lookups run, and is not turned into the missing-view message below.
      ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);

      id = R.id.patient_registration_dob_view;
      LinearLayout patientRegistrationDobView = ViewBindings.findChildViewById(rootView, id);
      if (patientRegistrationDobView == null) {
        break missingId;
      }

      id = R.id.progressBar_patient_details;
      ProgressBar progressBarPatientDetails = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPatientDetails == null) {
        break missingId;
      }

      // Each radio button is looked up from the root, so it is found wherever it sits in the tree.
      id = R.id.radio_female;
      RadioButton radioFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioFemale == null) {
        break missingId;
      }

      id = R.id.radio_male;
      RadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      id = R.id.radio_other;
      RadioButton radioOther = ViewBindings.findChildViewById(rootView, id);
      if (radioOther == null) {
        break missingId;
      }

      id = R.id.radiogroup_patient_registration_gender;
      RadioGroup radiogroupPatientRegistrationGender = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupPatientRegistrationGender == null) {
        break missingId;
      }

      id = R.id.scrollView_patient_registration_details;
      ScrollView scrollViewPatientRegistrationDetails = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPatientRegistrationDetails == null) {
        break missingId;
      }

      // The TextInputLayout wrappers are checked only after all edit fields and the radio views
      // have passed, so a missing wrapper is reported later than a missing edit field.
      id = R.id.textInput_patient_registration_address_city;
      TextInputLayout textInputPatientRegistrationAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationAddressCity == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_address_line1;
      TextInputLayout textInputPatientRegistrationAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationAddressLine1 == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_address_line2;
      TextInputLayout textInputPatientRegistrationAddressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationAddressLine2 == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_address_state;
      TextInputLayout textInputPatientRegistrationAddressState = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationAddressState == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_address_zip;
      TextInputLayout textInputPatientRegistrationAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationAddressZip == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_email_address;
      TextInputLayout textInputPatientRegistrationEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationEmailAddress == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_first_name;
      TextInputLayout textInputPatientRegistrationFirstName = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationFirstName == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_home_phone;
      TextInputLayout textInputPatientRegistrationHomePhone = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationHomePhone == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_last_name;
      TextInputLayout textInputPatientRegistrationLastName = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationLastName == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_middle_name;
      TextInputLayout textInputPatientRegistrationMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationMiddleName == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_mobile;
      TextInputLayout textInputPatientRegistrationMobile = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationMobile == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_ssn;
      TextInputLayout textInputPatientRegistrationSsn = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationSsn == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_verify_email_address;
      TextInputLayout textInputPatientRegistrationVerifyEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationVerifyEmailAddress == null) {
        break missingId;
      }

      id = R.id.textInput_patient_registration_work_phone;
      TextInputLayout textInputPatientRegistrationWorkPhone = ViewBindings.findChildViewById(rootView, id);
      if (textInputPatientRegistrationWorkPhone == null) {
        break missingId;
      }

      // Label lookups follow; a layout that drops any label text view fails here even though no
      // input depends on it.
      id = R.id.textView_patient_details_direction_arrow;
      TextView textViewPatientDetailsDirectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatientDetailsDirectionArrow == null) {
        break missingId;
      }

      id = R.id.textView_patient_registration_additional_info_label;
      TextView textViewPatientRegistrationAdditionalInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatientRegistrationAdditionalInfoLabel == null) {
        break missingId;
      }

      id = R.id.textView_patient_registration_address_label;
      TextView textViewPatientRegistrationAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatientRegistrationAddressLabel == null) {
        break missingId;
      }

      id = R.id.textView_patient_registration_details_title;
      TextView textViewPatientRegistrationDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatientRegistrationDetailsTitle == null) {
        break missingId;
      }

      id = R.id.textView_patient_registration_gender;
      TextView textViewPatientRegistrationGender = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatientRegistrationGender == null) {
        break missingId;
      }

      id = R.id.textView_patient_registration_name_label;
      TextView textViewPatientRegistrationNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatientRegistrationNameLabel == null) {
        break missingId;
      }

      id = R.id.view_btns;
      RelativeLayout viewBtns = ViewBindings.findChildViewById(rootView, id);
      if (viewBtns == null) {
        break missingId;
      }

      id = R.id.view_patient_registration_dob;
      LinearLayout viewPatientRegistrationDob = ViewBindings.findChildViewById(rootView, id);
      if (viewPatientRegistrationDob == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required id was found with the right
      // class.
      id = R.id.view_picker;
      LinearLayout viewPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewPicker == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new PatientDetailsBinding((ConstraintLayout) rootView, btnPickerCancel, btnPickerOk,
          buttonPatientRegistrationSubmit, constraintLayoutFragmentLoadingContainer,
          constraintLayoutPatientRegistrationDetails, datePickerSpinner, dobPickerView,
          edittextPatientRegistrationAddressCity, edittextPatientRegistrationAddressLine1,
          edittextPatientRegistrationAddressLine2, edittextPatientRegistrationAddressState,
          edittextPatientRegistrationAddressZip, edittextPatientRegistrationEmailAddress,
          edittextPatientRegistrationFirstName, edittextPatientRegistrationHomePhone,
          edittextPatientRegistrationLastName, edittextPatientRegistrationMiddleName,
          edittextPatientRegistrationMobile, edittextPatientRegistrationRegistrationDob,
          edittextPatientRegistrationSsn, edittextPatientRegistrationVerifyEmailAddress,
          edittextPatientRegistrationWorkPhone, edtPatientRegistrationDob, binding_includeActionBar,
          patientRegistrationDobView, progressBarPatientDetails, radioFemale, radioMale, radioOther,
          radiogroupPatientRegistrationGender, scrollViewPatientRegistrationDetails,
          textInputPatientRegistrationAddressCity, textInputPatientRegistrationAddressLine1,
          textInputPatientRegistrationAddressLine2, textInputPatientRegistrationAddressState,
          textInputPatientRegistrationAddressZip, textInputPatientRegistrationEmailAddress,
          textInputPatientRegistrationFirstName, textInputPatientRegistrationHomePhone,
          textInputPatientRegistrationLastName, textInputPatientRegistrationMiddleName,
          textInputPatientRegistrationMobile, textInputPatientRegistrationSsn,
          textInputPatientRegistrationVerifyEmailAddress, textInputPatientRegistrationWorkPhone,
          textViewPatientDetailsDirectionArrow, textViewPatientRegistrationAdditionalInfoLabel,
          textViewPatientRegistrationAddressLabel, textViewPatientRegistrationDetailsTitle,
          textViewPatientRegistrationGender, textViewPatientRegistrationNameLabel, viewBtns,
          viewPatientRegistrationDob, viewPicker);
    }
    // Only reached through a break, so id holds the first missing view's id, and getResourceName
    // turns it into a package:type/entry name. Example: with btn_picker_ok absent,
    // btn_picker_cancel has already passed, id was last set to btn_picker_ok's id, and the message
    // ends with id/btn_picker_ok.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException, and callers that catch it get the name of one missing view,
    // never a list of all of them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
