/*
 * Collects a guest's first and last name, email, phone and gender, checks each field and passes
 * the result to GuestRegistrationViewModel to be saved. onCreate resets the stored terms flag to
 * false, and onResume copies that flag into the checkbox, so the box shows the flag's value
 * whenever the screen returns to the front. Submitting runs validateInputs, which fills the field
 * properties, and then submitGuestInfo, which reads them; the order matters because those
 * properties are lateinit. The view model's saveResult LiveData drives handleSaveResult, which
 * either marks the guest as saved and opens home or shows the error.
 */
package edu.ralritor.mobile.ui.guestregistration

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.GuestRegistrationBinding
import edu.ralritor.mobile.domain.model.GuestInfo
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.home.createHomeIntent
import edu.ralritor.mobile.ui.termscondition.createIntent
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.clearErrorOnTextChange
import edu.ralritor.mobile.util.hideKeyboard

class GuestRegistrationActivity : BaseInjectionActivity() {
    private lateinit var binding: GuestRegistrationBinding
    lateinit var preference: SharedPreferences
    lateinit var guestModelFactory: ViewModelProvider.Factory
    private lateinit var guestRegistrationModel: GuestRegistrationViewModel

    private lateinit var fName: String
    private lateinit var lastName: String
    private lateinit var email: String
    private lateinit var phone: String
    private var termsAccepted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because guestModelFactory and preference are read a few lines down,
        // and as lateinit fields they throw if still unset.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = GuestRegistrationBinding.inflate(layoutInflater)
        guestRegistrationModel =
            ViewModelProvider(this, guestModelFactory).get(GuestRegistrationViewModel::class.java)
        // Each creation resets the terms flag to false, so acceptance must be given again, and
        // onResume reads this value into the checkbox.
        PreferencesHelper.putPreference(preference, "termsAcceptedKey", false)
        setContentView(binding.root)
        setClickListeners()
        observeSaveResult()
        attachErrorClearers()
        addPhoneFormatter()
        ViewUtils.attachKeyboardDismissal(
            view = findViewById(R.id.guest_scrollview),
            act = this,
        )
    }

    override fun onResume() {
        super.onResume()
        // The box is driven by the stored flag rather than its own state, so returning from the
        // terms screen shows the flag's current value, or false if the flag is absent.
        binding.acceptCheckBox.isChecked = preference.getBoolean("termsAcceptedKey", false)
    }

    private fun attachErrorClearers() {
        binding.firstNameEditText.clearErrorOnTextChange(binding.firstNameInputLayout)
        binding.lastNameEditText.clearErrorOnTextChange(binding.lastNameInputLayout)
        binding.emailEditText.clearErrorOnTextChange(binding.emailInputLayout)
        binding.phoneEditText.clearErrorOnTextChange(binding.phoneInputLayout)
    }

    private fun addPhoneFormatter() {

        binding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                // Inserts dashes while typing and caps the input at 12 characters
                if (s.length % 4 == 0 && s.length < 12 && before == 0) {
                    // Inserts a dash before the character just typed, at lengths 4 and 8 only.
                    // Typing 1234 gives 123-4, and 1234567 then becomes 123-456-7, so ten digits
                    // end as 123-456-7890, exactly 12 characters. The before == 0 check limits
                    // this to insertions, so deleting back to length 4 or 8 adds no dash.
                    val formatted = StringBuilder(s).insert(s.length - 1, "-").toString()
                    // setText fires this watcher again with before set to the old length, so the
                    // dash branch does not run a second time; setSelection then moves the cursor
                    // to the end.
                    binding.phoneEditText.setText(formatted)
                    binding.phoneEditText.setSelection(formatted.length)
                }
                // Removes the count characters of the latest insertion, starting at start, to hold
                // the field at 12 characters.
                if (s.length > 12) {
                    // For example, typing one more digit into 123-456-7890 gives 13 characters,
                    // and deleting that one character at start brings the field back to 12.
                    val formatted =
                            StringBuilder(s).delete(start, start + count).toString()
                    binding.phoneEditText.setText(formatted)
                    binding.phoneEditText.setSelection(formatted.length)
                }
            }

        })
    }

    private fun isValidEmail(emailStr: String): Boolean {
        // Patterns.EMAIL_ADDRESS must match the whole string, and the emptiness test
        // short-circuits before the matcher runs.
        return emailStr.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()
    }

    /**
     * Checks every field even after one fails, so all errors appear at once. Each failing branch
     * sets a field error and false, while else keeps the prior isValid, so one false stays false
     * to the end. It also assigns fName, lastName, email, phone and termsAccepted, which
     * submitGuestInfo reads.
     */
    private fun validateInputs(): Boolean {
        val onlyTextNameTextRegex = "^[a-zA-Z '-]+$"
        val onlyTextTextRegex = "^[a-zA-Z]+$"
        var isValid = true
        fName = binding.firstNameEditText.text.toString()
        isValid = when {

            // isEmpty is tested first, so the blank branch only catches whitespace-only input such
            // as three spaces.
            fName.isEmpty() -> {
                binding.firstNameInputLayout.error =
                        getString(R.string.registration_first_name_empty_error)
                false
            }

            fName.isBlank() -> {
                binding.firstNameInputLayout.error =
                        getString(R.string.registration_first_name_blank_error)
                false
            }

            // More than 100 characters fails here, before the pattern is tried.
            fName.length > 100 -> {
                binding.firstNameInputLayout.error =
                        getString(R.string.guest_registration_first_name_char_limit_err_msg)
                false
            }

            // First names may hold ASCII letters, spaces, apostrophes and hyphens.
            !fName.matches(onlyTextNameTextRegex.toRegex()) -> {
                binding.firstNameInputLayout.error =
                        getString(R.string.registration_first_name_allowed_char_err_msg)
                false
            }

            else -> {
                isValid
            }
        }

        lastName = binding.lastNameEditText.text.toString()
        isValid = when {

            lastName.isEmpty() -> {
                binding.lastNameInputLayout.error =
                        getString(R.string.registration_last_name_empty_error)
                false
            }

            lastName.isBlank() -> {
                binding.lastNameInputLayout.error =
                        getString(R.string.registration_last_name_blank_error)
                false
            }

            lastName.length > 100 -> {
                binding.lastNameInputLayout.error =
                        getString(R.string.guest_registration_last_name_char_limit_err_msg)
                false
            }

            // Unlike the first name, the last name pattern allows letters only, so a name with a
            // hyphen, space or apostrophe fails here.
            !lastName.matches(onlyTextTextRegex.toRegex()) -> {
                binding.lastNameInputLayout.error =
                        getString(R.string.registration_last_name_allowed_char_err_msg)
                false
            }

            else -> {
                isValid
            }

        }

        email = binding.emailEditText.text.toString()
        isValid = when {

            email.isEmpty() -> {
                binding.emailInputLayout.error = getString(R.string.registration_email_empty_error)
                false
            }

            email.isBlank() -> {
                binding.emailInputLayout.error = getString(R.string.registration_email_blank_error)
                false
            }

            !isValidEmail(email) -> {
                binding.emailInputLayout.error = getString((R.string.guest_registration_email_err_msg))
                false
            }

            else -> {
                isValid
            }

        }

        phone = binding.phoneEditText.text.toString()
        isValid = when {

            phone.isEmpty() -> {
                binding.phoneInputLayout.error =
                        getString(R.string.registration_home_phone_empty_error)
                false
            }

            // Whitespace-only input gets the same message as an empty phone.
            phone.isBlank() -> {
                binding.phoneInputLayout.error =
                        getString(R.string.registration_home_phone_empty_error)
                false
            }

            // Only the length is checked: 12 matches the formatted 123-456-7890, and the formatter
            // trims anything longer, so a shorter value is incomplete.
            phone.length < 12 -> {
                binding.phoneInputLayout.error =
                        getString(R.string.guest_registration_phone_err_msg)
                false
            }

            else -> {
                isValid
            }

        }

        termsAccepted = binding.acceptCheckBox.isChecked
        isValid = when {

            // The terms are reported by a toast rather than a field error, and this check runs
            // last, after the field errors are already set.
            !termsAccepted -> {
                val msg = getString(R.string.guest_registration_accept_terms_condition_msg)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                false
            }

            else -> {
                isValid
            }

        }

        return isValid
    }

    private fun submitGuestInfo() {
        // Gender is the label text of the checked radio button, found by its id and then by its
        // index among the group's children.
        val selectedId: Int = binding.genderRadioGroup.checkedRadioButtonId
        val radioButton = findViewById<View>(selectedId)
        val indexModified = binding.genderRadioGroup.indexOfChild(radioButton)
        val gender = (binding.genderRadioGroup.getChildAt(indexModified) as RadioButton).text.toString()

        // The values come from the most recent validateInputs call.
        guestRegistrationModel.saveGuestInfo(
                GuestInfo(
                        firstName = fName,
                        lastName = lastName,
                        emailId = email,
                        phone = phone,
                        gender = gender,
                        isTermsAccepted = termsAccepted
                )
        )
    }

    private fun setClickListeners() {
        binding.termsConditionText.setOnClickListener {
            val intent = createIntent(fromHamburgerMenu = true)
            startActivity(intent)
        }
        // Tapping the checkbox opens the terms screen instead of only toggling the box, and
        // onResume overwrites the box with the stored flag on return.
        binding.acceptCheckBox.setOnClickListener {
            val intent = createIntent(fromHome = true)
            startActivity(intent)
        }
        binding.submitButton.setOnClickListener {
            hideKeyboard()
            // Nothing is submitted unless every check passes; a failure leaves the field errors
            // and the toast in place.
            if (validateInputs()) {
                submitGuestInfo()
            }
        }
    }

    private fun observeSaveResult() {
        // With the activity as lifecycle owner, results are delivered only while it is started,
        // and the observer is removed when the activity is destroyed.
        guestRegistrationModel.saveResult.observe(this, { result: Resource<String> ->
            handleSaveResult(result)
        })
    }

    private fun handleSaveResult(it: Resource<String>) {
        if (it.status == ResourceState.SUCCESS) {
            // Records that guest info was saved before opening home.
            PreferencesHelper.putPreference(preference, "guestInfoSavedKey", true)
            val intent = createHomeIntent(this)
            startActivity(intent)
        } else {
            // Any status other than SUCCESS shows the resource's message and leaves the user on
            // this form.
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
        }

    }

}
