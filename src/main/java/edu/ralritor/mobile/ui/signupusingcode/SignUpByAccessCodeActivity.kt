/*
 * Collects an access code, zip code and date of birth, checks them on the device, and sends them
 * through SignUpByAccessCodeViewModel; on success it opens credential creation with the returned
 * patient data. Startup runs a chain: a service status check, then a min-age fetch. The fetched
 * age replaces minAgeRequirement, which both validation and the online-registration link read.
 * Click and observer handlers live in the companion object and take the activity as an argument.
 * Date entry swaps the form buttons for an inline picker, buffers the choice in
 * pickedYear/Month/Day, and writes yyyy-MM-dd into the DOB field on OK.
 */
package edu.ralritor.mobile.ui.signupusingcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.SignUpByAccessCodeBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.login.LoginViewModel
import edu.ralritor.mobile.ui.patientregistration.CreatedPatientInfoMapper
import edu.ralritor.mobile.ui.patientregistration.RegistrationMinAgeViewModel
import edu.ralritor.mobile.ui.patientregistration.ValueModel
import edu.ralritor.mobile.ui.patientregistration.createCredentialIntent
import edu.ralritor.mobile.ui.patientregistration.newPatientDetailsIntentWithMinAge
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import androidx.lifecycle.Observer
import org.joda.time.LocalDate
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

class SignUpByAccessCodeActivity : BaseActivity() {

    /**
     * Holds the picker's current choice until OK is pressed; the month is zero-based, as Calendar
     * and DatePicker use.
     */
    private var pickedYear = 0
    private var pickedMonth = 0
    private var pickedDay = 0
    private lateinit var binding: SignUpByAccessCodeBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var signUpByAccessCodeViewModel: SignUpByAccessCodeViewModel
    @Inject
    lateinit var patientInfoModelMapper: CreatedPatientInfoMapper

    private lateinit var loginViewModel: LoginViewModel

    private lateinit var registrationMinAgeViewModel: RegistrationMinAgeViewModel

    /**
     * Stays 18 until a successful min-age result arrives with data, so a submit made before that
     * uses 18.
     */
    private var minAgeRequirement = 18


    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the @Inject fields, which initViewModels needs; it runs before super.onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = SignUpByAccessCodeBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setToolbarTitle(getString(R.string.my_chart_registration), false)
        // Must run before the observe calls, which read the lateinit view models;
        // checkServiceStatus starts the startup chain from here.
        initViewModels()
        addAccessCodeFormatter()
        setupClickListeners()
        observeLoginState()
        observeSignUpState()
        observeRegistrationMinAge()
    }

    private fun addAccessCodeFormatter() {
        // Accepts only text already in canonical form: up to five alphanumerics, whole "XXXXX-"
        // groups, or one group plus a partial second. For example, "ABCDEF" matches none of these,
        // so the watcher rebuilds it. "ABCDE-FGHIJ-K" also matches none, because the third
        // alternative allows just one full group.
        val pattern =
            Pattern.compile("([a-zA-Z0-9]{0,5})|([a-zA-Z0-9]{5}-)+|([a-zA-Z0-9]{5}-[a-zA-Z0-9]{0,5})")
        binding.etPatientActivationCode.addTextChangedListener(AccessCodeTextWatcher(pattern, this))
    }

    /**
     * Returns true when the form passes. validateField's result is used as an error flag, so
     * hasErrors combines the zip result and the age flag. The activation-code result only enters
     * through the last argument of the zip call.
     */
    private fun validateForm(): Boolean {
        //handle validation of text fields
        var hasErrors: Boolean
        binding.apply {
            // Clears errors from the previous submit before checking again.
            textInputActivationCode.error = null
            textInputPatientRegistrationAddressZip.error = null
            val code = etPatientActivationCode.text.toString().trim()
            // Needs exactly three dash-separated groups of five alphanumerics, e.g.
            // "AB12C-DE34F-GH56J"; the case is normalised later in createPatientAccessRequest.
            val activationCodePattern = Regex("^[a-zA-Z0-9]{5}-[a-zA-Z0-9]{5}-[a-zA-Z0-9]{5}\$")
            val valPatientActivationCode = ViewUtils.instance.validateField(
                code, textInputActivationCode, activationCodePattern,
                getString(R.string.registration_activation_code_empty_error),
                getString(R.string.registration_activation_code_blank_error),
                getString(R.string.registration_activation_code_invalid_error), false
            )

            // Accepts five digits with an optional dash and four digits, e.g. "12345" or
            // "12345-6789".
            val zipPattern = Regex("^[0-9]{5}(?:-[0-9]{4})?\$")
            val zip = etPatientRegistrationZipCode.text.toString().trim()
            val valPatientRegistrationAddressZip = ViewUtils.instance.validateField(
                zip,
                textInputPatientRegistrationAddressZip,
                zipPattern,
                getString(R.string.registration_zip_empty_error),
                getString(R.string.registration_zip_blank_error),
                getString(R.string.registration_zip_blank_error),
                valPatientActivationCode
            )

            var hasAgeError = false
            val bday = binding.etPatientRegistrationDob.text.toString()
            // The placeholder text counts the same as an empty field.
            if (bday.isEmpty() || bday == "yyyy-mm-dd") {
                hasAgeError = true
                Toast.makeText(
                    this@SignUpByAccessCodeActivity,
                    getString(R.string.registration_dob_empty_error), Toast.LENGTH_LONG
                ).show()
            }

            if (!hasAgeError) {
                val now = LocalDate.now()
                // Expects the yyyy-MM-dd text written by onDatePickerConfirmed; parseLocalDate
                // throws on anything else.
                val birthday = DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(bday)
                // Counts only completed years: a birthday one day short of its 18th anniversary
                // gives 17, which fails the default minimum of 18.
                val age = Years.yearsBetween(birthday, now).years
                if (age < minAgeRequirement) {
                    hasAgeError = true
                    Toast.makeText(
                        this@SignUpByAccessCodeActivity,
                        getString(R.string.min_required_age_for_patient_registration, minAgeRequirement), Toast.LENGTH_LONG
                    ).show()
                }
            }

            hasErrors = valPatientRegistrationAddressZip || hasAgeError
        }
        return !hasErrors
    }

    /**
     * Keeps a reference to the activity so it can reach the binding and rewrite the field.
     */
    private class AccessCodeTextWatcher(
        private val pattern: Pattern,
        private val activity: SignUpByAccessCodeActivity
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //do nothing
        }

        /**
         * Text that fails the pattern is stripped to alphanumerics and regrouped. The watcher
         * removes itself around setText because setText would otherwise call afterTextChanged
         * again and recurse. setSelection puts the cursor after the rewritten text.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                val matcher = pattern.matcher(s)
                if (!matcher.matches()) {
                    Timber.d("String: {$s}")
                    val stringWithoutDashes = ViewUtils.instance.stripNonAlphanumeric(s.toString())
                    val groupsOfFive = ViewUtils.instance.formatInGroupsOfFive(stringWithoutDashes)
                    // re-set the text without triggering this watcher again
                    activity.binding.etPatientActivationCode.apply {
                        removeTextChangedListener(this@AccessCodeTextWatcher)
                        setText(groupsOfFive)
                        setSelection(groupsOfFive.length)
                        addTextChangedListener(this@AccessCodeTextWatcher)
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        // Each lambda passes this activity to a companion-object handler.
        binding.btnSignUpByAccessCode.setOnClickListener { onSubmitClicked(this, it) }
        binding.patientRegistrationDob.setOnClickListener { onDobClicked(this, it) }
        binding.tvSignUpOnline.setOnClickListener { onRegisterClicked(this, it) }
        binding.buttonCancelRegistration.setOnClickListener { onCancelClicked(this, it) }
    }

    /**
     * The result updates minAgeRequirement and the progress bar.
     */
    fun observeRegistrationMinAge() {
        registrationMinAgeViewModel.minAgeResult.observe(this,
            { onMinAgeStateChanged(this, it) })
    }

    fun observeLoginState() {
        // Receives the service status result that checkServiceStatus in initViewModels produces.
        val observer = Observer<Resource<*>> {
            onAgeCheckStateChanged(this, it)
        }
        loginViewModel.serviceStatusResult.observe(this, observer)
    }

    fun observeSignUpState() {
        // Delivers the signUp outcome started by onSubmitClicked.
        val observer = Observer<Resource<SignUpByAccessCodeModel?>> { onPatientDataStateChanged(this, it) }
        signUpByAccessCodeViewModel.result.observe(this, observer)
    }

    private fun initViewModels() {
        signUpByAccessCodeViewModel =
            ViewModelProvider(this, viewModelFactory).get(SignUpByAccessCodeViewModel::class.java)
        registrationMinAgeViewModel =
            ViewModelProvider(this, viewModelFactory).get(RegistrationMinAgeViewModel::class.java)

        loginViewModel = ViewModelProvider(this, viewModelFactory).get(LoginViewModel::class.java)
        loginViewModel.checkServiceStatus()
    }

    /**
     * Hides the DOB row and both form buttons while the inline picker is shown;
     * onDatePickerConfirmed and onDatePickerCancelled restore them.
     */
    private fun showDatePicker(context: Context, tv: TextView) {
        binding.apply {
            viewPatientRegistrationDob.visibility = View.GONE
            buttonCancelRegistration.visibility = View.GONE
            btnSignUpByAccessCode.visibility = View.GONE
            dobPickerView.visibility = View.VISIBLE
        }
        var day: Int
        var month: Int
        var year: Int
        Calendar.getInstance().apply {
            if (tv.text.isNotEmpty()) {
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val cal = Calendar.getInstance()
                // When parsing fails, parse with a ParsePosition returns null, so the picker opens
                // on today.
                cal.time = format.parse(tv.text.toString(), ParsePosition(0)) ?: Date()

                day = cal.get(Calendar.DAY_OF_MONTH)
                month = cal.get(Calendar.MONTH)
                year = cal.get(Calendar.YEAR)
            } else {

                // An empty field opens on 1 January 1970; month 0 is January.
                day = 1 // defaults
                month = 0
                year = 1970
            }

        }
        // Seeds the buffer so that pressing OK without moving the picker writes the starting date.
        pickedYear = year
        pickedMonth = month
        pickedDay = day
        binding.apply {
            datePicker.init(year, month, day) { _, year, month, day ->
                onDateChanged(
                    this@SignUpByAccessCodeActivity,
                    datePicker,
                    year,
                    month,
                    day
                )
            }
            // Stops the user from choosing a birth date after today.
            datePicker.maxDate = Date().time
            btnOk.setOnClickListener { onDatePickerConfirmed(this@SignUpByAccessCodeActivity, tv, it) }
            btnCancel.setOnClickListener { onDatePickerCancelled(this@SignUpByAccessCodeActivity, it) }
        }
    }

    /**
     * Uppercasing normalises the access code; it leaves the digits and dashes in the DOB and zip
     * unchanged. The facility value is a constant.
     */
    fun createPatientAccessRequest(): SignUpByAccessCodeParamsModel {

        val locale = Locale.US
        val activationCode =
            binding.etPatientActivationCode.text.toString().trim().uppercase(locale)
        val dob =
            binding.etPatientRegistrationDob.text.toString().trim().uppercase(locale)
        val zipCode =
            binding.etPatientRegistrationZipCode.text.toString().trim().uppercase(locale)
        val aioFacility = "EPI"
        return SignUpByAccessCodeParamsModel(activationCode, aioFacility, dob, zipCode)
    }

    fun navigateToPatientRegistration(signUpAccessCodeModel: SignUpByAccessCodeModel?) {
        val intent = createCredentialIntent(
            patientInfoModelMapper.fromSignUpCode(signUpAccessCodeModel)
        )
        // Clearing the task means Back from the next screen does not come back here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * The dialog is not cancelable, and its listener finishes this activity; which button gets the
     * listener is set by DialogHelper.
     */
    fun showNoMatchError() {
        val listener = View.OnClickListener { onNoMatchDismissed(this, it) }
        binding.progressBarPatientDetails.hideProgress(this)
        val message = getString(R.string.no_matching_patient_for_access_code)
        DialogHelper.showCancelableDialog(
            this,
            message,
            false,
            getString(R.string.try_again),
            getString(R.string.cancel),
            null,
            listener
        )

    }

    companion object {
        private fun onSubmitClicked(activity: SignUpByAccessCodeActivity, view: View) {
            // Does nothing if validation fails; otherwise the result arrives through
            // observeSignUpState.
            if (activity.validateForm()) {
                ViewUtils.instance.hideSoftKeyboard(view, activity)
                activity.binding.progressBarPatientDetails.showProgress(activity)
                activity.signUpByAccessCodeViewModel.signUp(activity.createPatientAccessRequest())
            }
        }

        private fun onDobClicked(activity: SignUpByAccessCodeActivity, view: View) {
            activity.showDatePicker(activity, activity.binding.etPatientRegistrationDob)
        }

        private fun onRegisterClicked(activity: SignUpByAccessCodeActivity, view: View) {
            // Passes the current minimum age, which may still be the default of 18.
            activity.startActivity(activity.newPatientDetailsIntentWithMinAge(activity.minAgeRequirement))
        }

        private fun onCancelClicked(activity: SignUpByAccessCodeActivity, view: View) {
            activity.finish()
        }

        private fun onMinAgeStateChanged(activity: SignUpByAccessCodeActivity, result: Resource<ValueModel>) {
            when(result.status) {
                ResourceState.SUCCESS -> {
                    activity.binding.progressBarPatientDetails.hideProgress(activity)
                    // A success without data keeps the previous minimum.
                    result.data?.let { activity.minAgeRequirement = it.value }
                }
                ResourceState.ERROR -> {
                    activity.binding.progressBarPatientDetails.hideProgress(activity)
                }
                ResourceState.LOADING -> {
                    activity.binding.progressBarPatientDetails.showProgress(activity)
                }
                else -> {}
            }
        }

        /**
         * Handles the service status result. Success and error both fetch the min age; they differ
         * only in whether the manual-registration group is shown.
         */
        private fun onAgeCheckStateChanged(
            activity: SignUpByAccessCodeActivity,
            result: Resource<*>
        ) {
            when (result.status) {
                ResourceState.SUCCESS -> {
                    activity.binding.progressBarPatientDetails?.hideProgress(activity)
                    activity.binding.groupManualRegistration.visibility = View.VISIBLE
                    activity.registrationMinAgeViewModel.fetchMinAge()
                }
                ResourceState.ERROR -> {
                    activity.binding.progressBarPatientDetails?.hideProgress(activity)
                    activity.binding.groupManualRegistration.visibility = View.GONE
                    activity.registrationMinAgeViewModel.fetchMinAge()
                }
                ResourceState.LOADING -> activity.binding.progressBarPatientDetails?.showProgress(activity)
                else -> {}
            }
        }

        private fun onPatientDataStateChanged(
            activity: SignUpByAccessCodeActivity,
            result: Resource<*>
        ) {
            when (result.status) {
                ResourceState.SUCCESS -> {
                    activity.binding.progressBarPatientDetails.hideProgress(activity)
                    Timber.d("patient data: {" + result.data + "}")
                    // Null data is passed on as null to the mapper in
                    // navigateToPatientRegistration.
                    val signUpAccessCodeModel = result.data as SignUpByAccessCodeModel?
                    activity.navigateToPatientRegistration(signUpAccessCodeModel)
                }
                ResourceState.ERROR -> {
                    activity.binding.progressBarPatientDetails.hideProgress(activity)
                    // Every error is shown as the no-matching-patient dialog, whatever its cause.
                    activity.showNoMatchError()
                }
                ResourceState.LOADING -> activity.binding.progressBarPatientDetails.showProgress(activity)
                else -> {}
            }
        }

        private fun onDateChanged(
            activity: SignUpByAccessCodeActivity,
            datePicker: DatePicker,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
            // Only buffers the choice; the DOB field changes only when OK is pressed.
            activity.pickedDay = dayOfMonth
            activity.pickedMonth = monthOfYear
            activity.pickedYear = year
        }

        private fun onDatePickerConfirmed(
            activity: SignUpByAccessCodeActivity,
            tv: TextView,
            view: View
        ) {
            activity.binding.apply {
                viewPatientRegistrationDob.visibility = View.VISIBLE
                buttonCancelRegistration.visibility = View.VISIBLE
                btnSignUpByAccessCode.visibility = View.VISIBLE
                dobPickerView.visibility = View.GONE
            }
            val cal = Calendar.getInstance()
            // Only the date fields are set, and the format keeps only the date. A zero-based
            // pickedMonth of 0 comes out as "01".
            cal.set(activity.pickedYear, activity.pickedMonth, activity.pickedDay)
            val pickMonth = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
            tv.text = pickMonth
        }

        /**
         * Leaves the DOB field unchanged; the next opening re-reads its start date from the field,
         * not from the buffer.
         */
        private fun onDatePickerCancelled(activity: SignUpByAccessCodeActivity, view: View) {
            activity.binding.apply {
                viewPatientRegistrationDob.visibility = View.VISIBLE
                buttonCancelRegistration.visibility = View.VISIBLE
                btnSignUpByAccessCode.visibility = View.VISIBLE
                dobPickerView.visibility = View.GONE
            }
        }

        /**
         * Closes the screen, the same as the cancel button.
         */
        private fun onNoMatchDismissed(activity: SignUpByAccessCodeActivity, view: View) {
            activity.finish()
        }
    }
}
