/*
 * Runs a patient registration form: it reads and validates the typed fields, then hands a
 * PatientInfoModel to PatientDetailsViewModel to fetch verification questions, and opens the next
 * screen when they arrive. onCreate wires the listeners and LiveData observers. The observers swap
 * the form for a LoadingFragment while the request runs and swap it back when the request ends. A
 * five-character zip triggers a lookup whose first result fills city and state. A text watcher
 * keeps the SSN mask in place, and an input filter keeps the phone numbers dashed, while the user
 * types. An inline date picker writes the birth date both as the shown MM-dd-yyyy text and as the
 * yyyy-MM-dd value sent on submit.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText

import dagger.android.AndroidInjection

import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.PatientDetailsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.home.SubmenuDataSource
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.clearErrorOnTextChange
import edu.ralritor.mobile.util.hideKeyboard
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Form values live in the views; collectPatientInfo reads them again on each submit, and the
 * fields below hold only the state that the listeners and observers share.
 */
class PatientDetailsActivity : BaseInjectionActivity() {

    /**
     * Supplies the view model; it must be injected by AndroidInjection.inject in onCreate before
     * ViewModelProvider reads it.
     */
    @Inject
    lateinit var patientRegistrationModelFactory: ViewModelProvider.Factory
    /**
     * Last model built by submitRegistration, kept so that a successful question fetch can pass it
     * to the next screen; it becomes null whenever validation fails.
     */
    private var patientInfo: PatientInfoModel? = null

    private lateinit var binding: PatientDetailsBinding
    /**
     * Serves both the verification-question request and the zip lookup; its two LiveData results
     * are observed in observeViewModel.
     */
    lateinit var verificationQuestionModel: PatientDetailsViewModel
    /**
     * Birth date in yyyy-MM-dd form, set only by onDateConfirmed; this value, not the shown
     * MM-dd-yyyy text, goes into the model.
     */
    private var dateOfBirth: String? = null

    /**
     * Last SSN text before an edit; restored when an edit breaks the "xxx-xx-" mask.
     */
    private var ssn: String? = null
    /**
     * True while the SSN watcher writes the field itself, so the nested watcher calls that its
     * setText fires neither overwrite the saved text nor restore again.
     */
    private var isFormattingSsn = false
    /**
     * Lowest accepted age in whole years; onCreate replaces it with the minAgeRequiredForReg
     * extra, or 18 if that extra is absent.
     */
    private var minAge = 18

    /**
     * DOB Picker
     */
    private var dobYear = 0
    /**
     * Zero-based month, as Calendar and DatePicker use it: 0 is January.
     */
    private var dobMonth = 0
    private var dobDay = 0

    /**
     * Order matters here: injection comes before super.onCreate and before the ViewModelProvider
     * call, so the factory is set, and the binding is inflated before any setup call touches its
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = PatientDetailsBinding.inflate(layoutInflater).apply { setContentView(root) }

        val toolbarTitle = getString(R.string.patient_registration_title)

        // Falls back to 18 both when the extra is missing and when the intent is null.
        minAge = intent?.getIntExtra("minAgeRequiredForReg", 18) ?: 18
        setToolbarTitle(toolbarTitle, true)
        verificationQuestionModel =
            ViewModelProvider(this, patientRegistrationModelFactory).get(PatientDetailsViewModel::class.java)

        bindClickListeners()
        setupTextWatchers()
        observeViewModel()
        setupScrollListener()
        setUpErrorClearing()
    }

    private fun setUpErrorClearing() {
        binding.apply {
            clearErrorOnTextChange(
                edittextPatientRegistrationFirstName,
                textInputPatientRegistrationFirstName
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationLastName,
                textInputPatientRegistrationLastName
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationAddressLine1,
                textInputPatientRegistrationAddressLine1
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationAddressCity,
                textInputPatientRegistrationAddressCity
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationAddressState,
                textInputPatientRegistrationAddressState
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationAddressZip,
                textInputPatientRegistrationAddressZip
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationEmailAddress,
                textInputPatientRegistrationEmailAddress
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationHomePhone,
                textInputPatientRegistrationHomePhone
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationMobile,
                textInputPatientRegistrationMobile
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationWorkPhone,
                textInputPatientRegistrationWorkPhone
            )
            clearErrorOnTextChange(
                edittextPatientRegistrationVerifyEmailAddress,
                textInputPatientRegistrationVerifyEmailAddress
            )
        }
    }

    /**
     * The submit button validates and may send the form; the DOB row opens the inline picker,
     * which fills edtPatientRegistrationDob.
     */
    private fun bindClickListeners() {
        binding.apply {
            buttonPatientRegistrationSubmit.setOnClickListener { onSubmitClick(it) }
            patientRegistrationDobView
                .setOnClickListener { onDobFieldClick(it) }
        }
    }

    /**
     * Hides the keyboard first, then validates and may send the form.
     */
    private fun onSubmitClick(view: View) {
        hideKeyboard()
        submitRegistration()
    }

    private fun onDobFieldClick(view: View) {
        showDatePicker(this, binding.edtPatientRegistrationDob)
    }

    /**
     * Calls the superclass back handling directly, skipping this class's onBackPressed override so
     * that the confirmation dialog does not appear again.
     */
    private fun onExitConfirmed(view: View) {
        super.onBackPressed()
    }

    /**
     * Attaches the SSN mask watcher, puts the dashed-number filter on the three phone fields, and
     * adds the zip lookup trigger.
     */
    fun setupTextWatchers() {
        val textWatchEdit = object : TextWatcher {
            // Saves the text as it was before each user edit; onTextChanged restores it if the
            // edit is refused.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (!isFormattingSsn) {
                    ssn = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isFormattingSsn) {
                    /**
                     * Restore the previous text when the "xxx-xx-" mask was removed
                     * or the text grows beyond 11 characters.
                     */
                    if (!(s.contains("xxx-xx-") || ssn == null) || s.length > 7 + 4) {
                        // Restore case: for example, deleting a character of the mask, or typing a
                        // 12th character into "xxx-xx-1234". The flag is raised so the watcher
                        // calls that setText triggers are ignored.
                        isFormattingSsn = true
                        binding.edittextPatientRegistrationSsn.setText(ssn)
                        // Places the cursor after the restored text.
                        binding.edittextPatientRegistrationSsn.setSelection(binding.edittextPatientRegistrationSsn.text!!.length)
                    }
                    // Cleared on every path, so the next user edit is checked again.
                    isFormattingSsn = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        }
        binding.edittextPatientRegistrationSsn.addTextChangedListener(textWatchEdit)

        // The phone fields reuse SsnInputFilter; assigning filters replaces every filter already
        // set on these fields, such as a length limit from the layout.
        binding.edittextPatientRegistrationMobile.filters =
            arrayOf<InputFilter>(SsnInputFilter(binding.edittextPatientRegistrationMobile))
        binding.edittextPatientRegistrationHomePhone.filters =
            arrayOf<InputFilter>(SsnInputFilter(binding.edittextPatientRegistrationHomePhone))
        binding.edittextPatientRegistrationWorkPhone.filters =
            arrayOf<InputFilter>(SsnInputFilter(binding.edittextPatientRegistrationWorkPhone))

        binding.edittextPatientRegistrationAddressZip.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            // Fires the lookup each time the zip reaches exactly five characters, including when a
            // longer value is shortened back to five; a ten-character ZIP+4 value does not fire it
            // again.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    if (editable.length == 5) {
                        verificationQuestionModel.fetchCityStateCounty(
                            editable.toString()
                        )
                    }
                }
            }
        })
    }

    /**
     * Accepts only digits typed at the end of the text and inserts dashes
     * so the value takes the form xxx-xxx-xxxx.
     */
    class SsnInputFilter(private val phoneInputEditText: TextInputEditText) :
        InputFilter {

        /**
         * Returns null to accept the change as typed, "" to drop it, or replacement text. joined
         * is the text the field would hold if the change were accepted.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Non-blank input that holds any non-digit, such as a letter or a pasted "555 1", is
            // dropped whole, and the cursor moves to the end.
            return when {
                (!source.isNullOrEmpty() && !source.isBlank() && !"\\d+"
                    .toRegex().matches(source)) ->
                    "".also {
                        phoneInputEditText.setSelection(phoneInputEditText.text!!.length)
                    }

                else -> {
                    // dest is the current text, and dstart..dend is the range being replaced.
                    val dstrToString = dest.toString()
                    val joined = StringBuilder()
                        .append(dstrToString.substring(0, dstart))
                        .append(source?.subSequence(start, end))
                        .append(dstrToString.substring(dend))
                        .toString()

                    when {
                        // An insertion that keeps the text under 12 characters, the length of
                        // 123-456-7890.
                        end > start && joined.length < 12 -> {
                            when {
                                // Typing anywhere but the end is refused, which keeps the dash
                                // positions fixed.
                                dest != null && dstart != dest.length ->
                                    "".also {
                                        phoneInputEditText.setSelection(phoneInputEditText.text!!.length)
                                    }
                                // A length of 4 or 8 means the new digit would sit where a dash
                                // belongs, so a dash goes before it: "123" plus "4" becomes
                                // "123-4", and "123-456" plus "7" becomes "123-456-7".
                                joined.length % 4 == 0 -> "-$source"
                                else -> null
                            }
                        }

                        // A deletion of any character but the last: returning the deleted range
                        // puts it back, so only deletes at the end succeed.
                        end <= start && (dstart < dest!!.length - 1) -> {
                            phoneInputEditText.setSelection(phoneInputEditText.text!!.length)
                            dstrToString.substring(dstart, dend)
                        }

                        (end > start) && ((joined.length > 12) ||
                            (dstart < dest!!.length)) -> ""
                            .also {
                                // Reached by an insertion that would pass 12 characters, or by a
                                // 12th character typed away from the end; both are dropped. A 12th
                                // digit typed at the end, as in "123-456-789" plus "0", falls
                                // through to null and is accepted.
                                phoneInputEditText.setSelection(phoneInputEditText.text!!.length)
                            }

                        else -> null
                    }
                }
            }
        }
    }

    /**
     * Only a fully valid form reaches the view model; on failure patientInfo becomes null and the
     * error messages stay on screen.
     */
    fun submitRegistration() {
        patientInfo = collectPatientInfo()
        patientInfo?.let {
            verificationQuestionModel.fetchVerificationQuestions(it)
        }
    }

    /**
     * Reverses showLoadingState: the form becomes visible and the loading container is removed
     * from the layout.
     */
    fun showForm() {
        binding.scrollViewPatientRegistrationDetails.visibility = View.VISIBLE
        binding.constraintLayoutFragmentLoadingContainer.visibility = View.GONE
        getBaseHandler().stopCycle(false)
    }

    /**
     * Every check runs even after an earlier one fails. Each validateField call receives the flag
     * from the call before it, and the method returns null if any field check or the DOB check
     * failed.
     */
    fun collectPatientInfo(): PatientInfoModel? {
        with(ViewUtils) {
            // Allows letters, spaces, apostrophes and hyphens; the last name regex below allows
            // letters only.
            val firstNameRegex = "^[a-zA-Z '-]+$".toRegex()
            val firstName = binding.edittextPatientRegistrationFirstName.text.toString().trim()
            var isError = validateField(
                fieldValue = firstName,
                textLayout = binding.textInputPatientRegistrationFirstName,
                regex = firstNameRegex,
                emptyErrorMsg = getString(R.string.registration_first_name_empty_error),
                blankErrorMsg = getString(R.string.registration_first_name_blank_error),
                regexErrorMsg = getString(R.string.registration_first_name_allowed_char_err_msg),
                isError = false
            )

            val middleName = binding.edittextPatientRegistrationMiddleName.text.toString().trim()

            val lastNameRegex = "^[a-zA-Z]+$".toRegex()
            val lastName = binding.edittextPatientRegistrationLastName.text.toString().trim()
            isError = validateField(
                fieldValue = lastName,
                textLayout = binding.textInputPatientRegistrationLastName,
                regex = lastNameRegex,
                emptyErrorMsg = getString(R.string.registration_last_name_empty_error),
                blankErrorMsg = getString(R.string.registration_last_name_blank_error),
                regexErrorMsg = getString(R.string.registration_last_name_allowed_char_err_msg),
                isError = isError
            )

            val addressLine1 = binding.edittextPatientRegistrationAddressLine1.text.toString().trim()
            val addressLine2 = binding.edittextPatientRegistrationAddressLine2.text.toString().trim()

            isError = validateField(
                fieldValue = addressLine1,
                textLayout = binding.textInputPatientRegistrationAddressLine1,
                regex = null,
                emptyErrorMsg = getString(R.string.registration_address_line1_empty_error),
                blankErrorMsg = getString(R.string.registration_address_line1_blank_error),
                regexErrorMsg = null,
                isError = isError
            )

            val city = binding.edittextPatientRegistrationAddressCity.text.toString().trim()
            isError = validateField(
                fieldValue = city,
                textLayout = binding.textInputPatientRegistrationAddressCity,
                regex = null,
                emptyErrorMsg = getString(R.string.registration_city_empty_error),
                blankErrorMsg = getString(R.string.registration_city_blank_error),
                regexErrorMsg = null,
                isError = isError
            )

            val state = binding.edittextPatientRegistrationAddressState.text.toString().trim()
            isError = validateField(
                fieldValue = state,
                textLayout = binding.textInputPatientRegistrationAddressState,
                regex = null,
                emptyErrorMsg = getString(R.string.registration_state_empty_error),
                blankErrorMsg = getString(R.string.registration_state_blank_error),
                regexErrorMsg = null,
                isError = isError
            )

            // Five digits, optionally followed by a hyphen and four more digits: 12345 and
            // 12345-6789 pass, while 1234 fails.
            val zipCodeRegex = "^[0-9]{5}(?:-[0-9]{4})?\$".toRegex()
            val zipCode = binding.edittextPatientRegistrationAddressZip.text.toString().trim()
            isError = validateField(
                fieldValue = zipCode,
                textLayout = binding.textInputPatientRegistrationAddressZip,
                regex = zipCodeRegex,
                emptyErrorMsg = getString(R.string.registration_zip_empty_error),
                blankErrorMsg = getString(R.string.registration_zip_blank_error),
                regexErrorMsg = getString(R.string.registration_zip_blank_error),
                isError = isError
            )

            // Birth date problems are tracked apart from isError and reported as toasts rather
            // than on a field layout.
            var isErrorDob = false

            val dob = binding.edtPatientRegistrationDob.text.toString()
            // "mm-dd-yyyy" is treated the same as no date at all.
            if (dob.isEmpty() || dob == "mm-dd-yyyy") {
                isErrorDob = true
                val toast = Toast.makeText(
                    this@PatientDetailsActivity,
                    getString(R.string.registration_dob_invalid_error),
                    Toast.LENGTH_LONG
                )
                toast.show()
            }

            if (!isErrorDob) {
                val today = org.joda.time.DateTime.now()
                // Counts whole years between the shown date and now. For example, a birthday one
                // day short of its 18th anniversary gives 17, which is below a minAge of 18.
                val age = org.joda.time.Years.yearsBetween(
                    org.joda.time.format.DateTimeFormat.forPattern("MM-dd-yyyy").parseDateTime(dob),
                    today
                ).years
                if (age < minAge) {
                    isErrorDob = true
                    val toast = Toast.makeText(
                        this@PatientDetailsActivity,
                        getString(
                            R.string.min_required_age_for_patient_registration,
                            minAge
                        ),
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                }
            }

            // If no button is checked, the id is -1, findViewById returns null and indexOfChild
            // gives -1, so gender is "Unknown". Otherwise the child's position in the group, not
            // its id, picks the value.
            val genderId = binding.radiogroupPatientRegistrationGender.checkedRadioButtonId
            val radioButton = binding.radiogroupPatientRegistrationGender.findViewById<RadioButton>(genderId)
            val textViewPosition = binding.radiogroupPatientRegistrationGender.indexOfChild(radioButton)
            val gender = when (textViewPosition) {
                0 -> "Male"
                1 -> "Female"
                else -> "Unknown"
            }

            /**
             * The characters after the "xxx-xx-" mask; a partial SSN of
             * fewer than 4 characters flags a form error.
             */
            val ssnText = binding.edittextPatientRegistrationSsn.text!!
            // Takes the text after the seven-character mask that the SSN watcher keeps in place.
            // Given the watcher's 11-character cap, this is 0 to 4 characters, and an empty
            // remainder passes as no SSN. This local shadows the ssn field that the watcher uses.
            val ssn = ssnText.subSequence(7, ssnText.length).toString()
            if (ssn.length > 0 && ssn.length < 4) {
                binding.textInputPatientRegistrationSsn.error = getString(R.string.patient_registration_ssn_error)
                isError = true
            }

            val email = binding.edittextPatientRegistrationEmailAddress.text.toString().trim()

            val emailRegex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+".toRegex()
            isError = validateField(
                fieldValue = email,
                textLayout = binding.textInputPatientRegistrationEmailAddress,
                regex = emailRegex,
                emptyErrorMsg = getString(R.string.registration_email_empty_error),
                blankErrorMsg = getString(R.string.registration_email_blank_error),
                regexErrorMsg = getString(R.string.registration_email_invalid_error),
                isError = isError
            )

            val verifyEmail = binding.edittextPatientRegistrationVerifyEmailAddress.text.toString().trim()

            // The verify email is checked only for presence here; whether it matches the email is
            // checked further down.
            val verifyEmailRegex = null
            isError = validateField(
                fieldValue = verifyEmail,
                textLayout = binding.textInputPatientRegistrationVerifyEmailAddress,
                regex = verifyEmailRegex,
                emptyErrorMsg = getString(
                    R.string.registration_verify_email_blank_error
                ),
                blankErrorMsg = getString(
                    R.string.registration_verify_email_empty_error
                ),
                regexErrorMsg = null,
                isError = isError
            )

            val home = binding.edittextPatientRegistrationHomePhone.text.toString()
            val mobile = binding.edittextPatientRegistrationMobile.text.toString()
            val work = binding.edittextPatientRegistrationWorkPhone.text.toString()

            // Matches only the dashed layout that SsnInputFilter builds, such as 123-456-7890.
            val phoneRegex =
                "^[0-9]{3}-[0-9]{3}-[0-9]{4}\$".toRegex()

            // Home phone is required; mobile and work are checked below only when they are filled.
            isError = validateField(
                fieldValue = home,
                textLayout = binding.textInputPatientRegistrationHomePhone,
                regex = phoneRegex,
                emptyErrorMsg = getString(
                    R.string.registration_home_phone_empty_error
                ),
                blankErrorMsg = getString(
                    R.string.registration_home_phone_blank_error
                ),
                regexErrorMsg = getString(
                    R.string.registration_home_phone_invalid_error
                ),
                isError = isError
            )

            // A mismatch is flagged only when both emails are filled.
            if (email.isNotEmpty() && !email.isBlank() &&
                verifyEmail.isNotEmpty() && !verifyEmail.isBlank() &&
                email != verifyEmail
            ) {
                binding.textInputPatientRegistrationVerifyEmailAddress.error =
                    getString(R.string.registration_email_not_matching)
                isError = true
            }

            if (mobile.isNotEmpty() && !mobile.isBlank() && !phoneRegex.matches(mobile)) {
                binding.textInputPatientRegistrationMobile.error =
                    getString(R.string.registration_mobile_phone_invalid_error)
                isError = true
            }

            if (work.isNotEmpty() && !work.isBlank() && !phoneRegex.matches(work)) {
                binding.textInputPatientRegistrationWorkPhone.error =
                    getString(R.string.registration_work_phone_invalid_error)
                isError = true
            }

            val language = this.getSpanishLanguageCode()

            return if (isError || isErrorDob) {
                null
            } else {
                // Uses dateOfBirth from onDateConfirmed in yyyy-MM-dd form, not the MM-dd-yyyy
                // text checked above. The country is always US.
                PatientInfoModel(
                    firstName = firstName,
                    middleName = middleName,
                    lastName = lastName,
                    dob = dateOfBirth!!,
                    address1 = addressLine1,
                    address2 = addressLine2,
                    city = city,
                    state = state,
                    country = "US",
                    address_zip = zipCode,
                    gender = gender,
                    email = email,
                    phone = home,
                    mobile = mobile,
                    work = work,
                    language = language,
                    ssn = ssn
                )
            }
        }
    }

    fun setupScrollListener() {
        binding.scrollViewPatientRegistrationDetails.viewTreeObserver
            .addOnScrollChangedListener { updateScrollIndicator() }
    }

    /**
     * Shows the arrow while the content reaches more than two button heights below the visible
     * area. For example, with a content bottom of 2000, a view height of 1000 and a button height
     * of 100, the arrow shows up to scrollY 799 and is gone from 800.
     */
    private fun updateScrollIndicator() {
        val scrollY = binding.scrollViewPatientRegistrationDetails.scrollY
        val contentHeight = (binding.scrollViewPatientRegistrationDetails.getChildAt(0) as View).bottom
        val scrollViewHeight = binding.scrollViewPatientRegistrationDetails.height
        val buttonHeight = binding.buttonPatientRegistrationSubmit.height
        val canScroll = contentHeight - (scrollViewHeight + scrollY + buttonHeight + buttonHeight) > 0
        if (canScroll) {
            binding.textViewPatientDetailsDirectionArrow.visibility = View.VISIBLE
        } else {
            binding.textViewPatientDetailsDirectionArrow.visibility = View.GONE
        }
    }

    /**
     * Both observers are tied to this activity's lifecycle, so LiveData delivers results only
     * while the activity is started.
     */
    fun observeViewModel() {
        verificationQuestionModel.verificationQuestionsResult.observe(this) { verificationQuestionResource ->
            handleVerificationQuestionsState(verificationQuestionResource)
        }

        verificationQuestionModel.cityStateCountyResult.observe(this) { cityStateCityListResponse ->
            handleZipLookupState(cityStateCityListResponse)
        }
    }

    /**
     * LOADING swaps in the loading screen. SUCCESS and ERROR both end with showForm, so the form
     * comes back whether or not the next screen opens.
     */
    private fun handleVerificationQuestionsState(resource: Resource<VerificationQuestionsModel>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                // An empty question set shows a dialog carrying the helpline number instead of
                // opening the next screen.
                if (resource.data?.questionSet?.size == 0) {
                    val errorTitle = getString(
                        R.string.patient_registraion_verification_question_error_msg,
                        getString(R.string.rush_helpline_number)
                    )
                    DialogHelper.showSimpleDialog(
                        activity = this,
                        message = errorTitle,
                        negativeBtnLabel = getString(R.string.ok),
                        negativeButtonClickListener = null
                    )
                } else {
                    // patientInfo holds the model that submitRegistration sent for this request.
                    startActivity(
                        newVerificationQuestionsIntent(
                            resource.data!!,
                            patientInfo!!
                        )
                    )
                }
                showForm()
            }
            ResourceState.LOADING -> {
                // Hidden so the scroll arrow does not show over the loading screen.
                binding.textViewPatientDetailsDirectionArrow.visibility = View.GONE
                showLoadingState()
            }
            ResourceState.ERROR -> {
                if (resource.message != null) {
                    val toast = Toast.makeText(
                        this,
                        resource.message,
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                }
                showForm()
            }
            else -> {}
        }
    }

    /**
     * Only the first match is used: its state abbreviation and city overwrite whatever was typed,
     * and both fields are made visible. An empty list shows a zip error dialog, and null data only
     * hides the progress bar.
     */
    private fun handleZipLookupState(resource: Resource<List<CityStateCountyInfoModel>>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                binding.progressBarPatientDetails.hideProgress(this)
                resource.data?.let { cityStateCountyList ->
                    if (cityStateCountyList.isNotEmpty()) {
                        val cityStateCounty = cityStateCountyList[0]
                        binding.textInputPatientRegistrationAddressState.visibility = View.VISIBLE
                        binding.textInputPatientRegistrationAddressCity.visibility = View.VISIBLE
                        binding.edittextPatientRegistrationAddressState.setText(cityStateCounty.stateAbbreviation)
                        binding.edittextPatientRegistrationAddressCity.setText(cityStateCounty.city)
                    } else {
                        val errorTitle = getString(R.string.registration_zip_code_error)
                        DialogHelper.showSimpleDialog(
                            activity = this,
                            message = errorTitle,
                            negativeBtnLabel = getString(R.string.ok),
                            negativeButtonClickListener = null
                        )
                    }
                }
            }
            ResourceState.LOADING -> {
                binding.progressBarPatientDetails.showProgress(this)
            }
            ResourceState.ERROR -> {
                if (resource.message != null) {
                    val toast = Toast.makeText(
                        this,
                        resource.message,
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                }
                binding.progressBarPatientDetails.hideProgress(this)
            }
            else -> {}
        }
    }

    /**
     * Hides the form and puts a new LoadingFragment in the container, replacing any earlier one;
     * while this container is visible, onBackPressed does nothing.
     */
    fun showLoadingState() {
        binding.scrollViewPatientRegistrationDetails.visibility = View.GONE
        binding.constraintLayoutFragmentLoadingContainer.visibility = View.VISIBLE
        val loadingTitle = getString(R.string.registration_validating_data)
        val loadingDescription = getString(R.string.registration_security_question_message)
        val loadingFragment = LoadingFragment.newInstance(loadingTitle, loadingDescription)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.constraint_layout_fragment_loading_container, loadingFragment,
                SubmenuDataSource.fragmentTag()
            )
            .commit()
        getBaseHandler().stopCycle(true)
    }

    /**
     * Shows the spinner picker in place of the DOB row. It starts from the shown date, or, when
     * the field is empty, from day 1, month index 0, year 1970.
     */
    fun showDatePicker(
        context: Context,
        tv: TextView
    ) {
        binding.viewPatientRegistrationDob.visibility = View.GONE
        binding.dobPickerView.visibility = View.VISIBLE

        var day = 1
        var month = 0
        var year = 1970
        if (tv.text.isNotEmpty()) {
            // Uses the same pattern that onDateConfirmed writes, so a previously confirmed date
            // reopens in the picker.
            val format = SimpleDateFormat("MM-dd-yyyy", Locale.US)
            val tempCal = Calendar.getInstance()
            tempCal.time = format.parse(tv.text.toString()) ?: Date()
            day = tempCal[Calendar.DAY_OF_MONTH]
            month = tempCal[Calendar.MONTH]
            year = tempCal[Calendar.YEAR]
        }
        // Start from the shown date so confirming without a change keeps it
        dobYear = year
        dobMonth = month
        dobDay = day

        // init sets the start date and the change listener; each change the user makes updates
        // dobYear, dobMonth and dobDay through onDateSet.
        binding.datePickerSpinner.init(year, month, day) { view, yearInit, monthOfYear, dayOfMonth ->
            onDateSet(view, yearInit, monthOfYear, dayOfMonth)
        }
        // No date after the current moment can be chosen.
        binding.datePickerSpinner.maxDate = Date().time

        // The listeners are set again on each opening, bound to the tv passed in.
        binding.btnPickerOk.setOnClickListener { onDateConfirmed(tv, it) }
        binding.btnPickerCancel.setOnClickListener { onDatePickerCancel(it) }
    }

    private fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        dobYear = year
        dobMonth = month
        dobDay = dayOfMonth
    }

    /**
     * Calendar.set keeps the current time of day, which the date-only patterns drop. For example,
     * month index 2 and day 5 become "03" and "05" in both strings.
     */
    private fun onDateConfirmed(tv: TextView, view: View) {
        binding.viewPatientRegistrationDob.visibility = View.VISIBLE
        binding.dobPickerView.visibility = View.GONE

        val tempCal = Calendar.getInstance()
        tempCal.set(dobYear, dobMonth, dobDay)
        dateOfBirth = SimpleDateFormat("yyyy-MM-dd").format(tempCal.time)
        tv.text = SimpleDateFormat("MM-dd-yyyy").format(tempCal.time)
    }

    /**
     * Closes the picker without changing dateOfBirth or the shown text, so values that were
     * scrolled to but not confirmed are dropped; showDatePicker resets dobYear, dobMonth and
     * dobDay the next time it opens.
     */
    private fun onDatePickerCancel(view: View) {
        binding.viewPatientRegistrationDob.visibility = View.VISIBLE
        binding.dobPickerView.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow takes the same confirm-before-exit path as the system back
            // button and reports the item as handled.
            android.R.id.home -> onBackPressed().run { true }
            else -> false
        }
    }

    /**
     * Back presses are ignored while the loading container is visible. Otherwise a non-cancelable
     * dialog appears first, and only the listener passed to it leads on to onExitConfirmed.
     */
    override fun onBackPressed() {
        if (binding.constraintLayoutFragmentLoadingContainer.visibility != View.VISIBLE) {
            val optionsSelectedListener = View.OnClickListener { v ->
                onExitConfirmed(v)
            }
            DialogHelper.showCancelableDialog(
                this,
                getString(R.string.cancel_registration_alert_msg),
                false,
                getString(R.string.continue_label),
                getString(R.string.cancel),
                optionsSelectedListener,
                null,
                cancelable = false
            )
        }
    }
}
