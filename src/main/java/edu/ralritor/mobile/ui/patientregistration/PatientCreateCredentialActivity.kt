/*
 * Collects a username, password and security question and answer, checks them, and creates an
 * account from the patient details passed in the "CreatedPatientInfo" intent extra. The account
 * view model loads the spinner's questions and reports the creation result. When the patient came
 * from the activation-code sign-up screen, a second view model then clears the access code for an
 * EPI id. The flow ends in a success dialog whose button opens login with the chosen username. The
 * username field is shared between submission and that final step and survives activity
 * recreation.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.CreateCredentialsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.login.newIntent
import edu.ralritor.mobile.ui.login.newIntentWithUserName
import edu.ralritor.mobile.ui.signupusingcode.ClearAccessCodeModel
import edu.ralritor.mobile.ui.signupusingcode.ClearAccessCodeViewModel
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.clearErrorOnTextChange
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class PatientCreateCredentialActivity : BaseInjectionActivity() {

    @Inject
    lateinit var modelFactory: ViewModelProvider.Factory

    private var username: String? = null
    private var credentialsSaved: Boolean = false

    private lateinit var binding: CreateCredentialsBinding
    private lateinit var createCredentialViewModel: MyChartAccountViewModel
    private lateinit var clearAccessCodeViewModel: ClearAccessCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is set before either view model is
        // obtained.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Restores the username written under the same key in onSaveInstanceState, so the continue
        // step still has it after recreation.
        username = savedInstanceState?.getString("username")
        binding = CreateCredentialsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.patient_registration_title), true)

        createCredentialViewModel =
            ViewModelProvider(this, modelFactory).get(MyChartAccountViewModel::class.java)

        clearAccessCodeViewModel = ViewModelProvider(this, modelFactory)
            .get(ClearAccessCodeViewModel::class.java)

        // Observers are registered once here with the activity as lifecycle owner, so results are
        // delivered only while it is active.
        observeViewModels()
        observeClearAccessCode()
        setupSubmitButton()
        setupValidation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("username", username)
    }

    fun observeViewModels() {
        createCredentialViewModel.securityQuestions.observe(this) { handleSpinnerData(it) }
        createCredentialViewModel.createAccountResult.observe(this) { handlePatientInfoState(it) }
    }

    private fun setupSubmitButton() {
        binding.submitButton.setOnClickListener {
            validateAndSubmit()
        }
    }

    private fun setupValidation() {
        binding.usernameInput.clearErrorOnTextChange(binding.usernameLayout)
        binding.loginPassInput.clearErrorOnTextChange(binding.passwordLayout)
        binding.retypePasswordInput.clearErrorOnTextChange(binding.retypePasswordLayout)
    }

    /**
     * Fills the spinner only on SUCCESS; loading and error states leave it unchanged, and a
     * success whose data or questions are null throws.
     */
    private fun handleSpinnerData(resource: Resource<*>) {
        if (resource.status == ResourceState.SUCCESS) {
            val data = resource.data as MyChartSecurityQuestionsModel?
            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                data?.questions!!
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.securityQuizSpinner.adapter = adapter
        }
    }

    /**
     * Handles the create-account result: LOADING shows the spinner, SUCCESS either starts the
     * access-code clearing or shows the success dialog, and ERROR shows the server message.
     */
    private fun handlePatientInfoState(resource: Resource<*>) {
        when (resource.status) {

            ResourceState.LOADING -> {
                binding.progressBar.showProgress(this)
            }

            ResourceState.SUCCESS -> {
                credentialsSaved = true

                // Reads the same extra that submitCredentials used, to decide whether the
                // access-code step follows.
                val patientInfo = intent.getParcelableExtra<CreatedPatientInfoModel>("CreatedPatientInfo")

                if (patientInfo?.isFromSignUpWithActivationCodeScreen == true) {
                    sendEpiAccessCode(patientInfo)
                } else {
                    showSuccessDialog()
                }
                binding.progressBar.hideProgress(this)
            }

            ResourceState.ERROR -> {
                binding.progressBar.hideProgress(this)
                // The not-null assertion requires ERROR resources to carry a message.
                DialogHelper.showSimpleDialog(
                    this,
                    resource.message!!,
                    getString(R.string.ok),
                    null
                )
            }
            else -> {}
        }
    }

    fun showSuccessDialog() {
        DialogHelper.showSimpleDialog(
            this,
            getString(R.string.patient_registration_create_credentials_success),
            getString(R.string.ok),
            { onContinueClicked(it) }
        )
    }

    /**
     * Handles the clear-access-code result; both SUCCESS and ERROR end in the success dialog, so
     * account creation is reported whatever this call returns.
     */
    private fun handleCredentialState(resource: Resource<*>) {
        when (resource.status) {

            ResourceState.SUCCESS -> {
                binding.progressBar.hideProgress(this)
                showSuccessDialog()
            }

            ResourceState.LOADING -> {
                binding.progressBar.showProgress(this)
            }

            ResourceState.ERROR -> {
                binding.progressBar.hideProgress(this)
                showSuccessDialog()
            }
            else -> {}
        }
    }

    /**
     * username is always set by validateAndSubmit before any submission and kept across
     * recreation, so it is non-null once the account is created.
     */
    private fun onContinueClicked(view: View) {
        val intent = newIntentWithUserName(username!!)
        // CLEAR_TOP removes any activities above an existing login screen in the task, and
        // finish() drops this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Only the first "EPI" id is used; with no such id no request is sent and the success dialog
     * is shown directly.
     */
    fun sendEpiAccessCode(info: CreatedPatientInfoModel?) {
        info?.patientIds
            ?.firstOrNull { it.type == "EPI" }
            ?.let {
                clearAccessCodeViewModel.clearAccessCode(
                    ClearAccessCodeModel.Identifier(it.id, it.type)
                )
                // This non-local return leaves the method from inside the inline let, so the
                // dialog below is shown only when no EPI id exists; otherwise
                // handleCredentialState shows it.
                return
            }
        showSuccessDialog()
    }

    fun observeClearAccessCode() {
        clearAccessCodeViewModel.result.observe(this) {
            handleCredentialState(it)
        }
    }

    /**
     * Each field check's result is passed into the next ViewUtils.validateField call, so all field
     * errors are set in one pass.
     */
    fun validateAndSubmit() {
        // Stored in the field, not a local, so onContinueClicked can pass it to login later.
        username = binding.usernameInput.text.toString()
        val password = binding.loginPassInput.text.toString()
        val retypePassword = binding.retypePasswordInput.text.toString()
        val question = binding.securityQuizSpinner.selectedItem.toString()
        val answer = binding.securityAnswerInput.text.toString()

        var hasError = ViewUtils.validateField(
            username!!, binding.usernameLayout, null,
            getString(R.string.registration_username_empty_error),
            getString(R.string.registration_username_blank_error),
            null,
            false
        )

        // The pattern needs at least one digit and one letter and 8 to 20 characters: "abc12345"
        // passes, "abcdefgh" fails with no digit, and "a1b2" is too short.
        hasError = ViewUtils.validateField(
            password,
            binding.passwordLayout,
            Regex("^(?=.*[0-9])(?=.*[a-zA-Z]).{8,20}$"),
            getString(R.string.registration_pass_empty_error),
            getString(R.string.registration_pass_blank_error),
            getString(R.string.patient_create_credentials_password_rule_text),
            hasError
        )

        // A password equal to the username gets the password-rule error even when it matches the
        // pattern.
        if(username == password) {
            binding.passwordLayout.error = getString(R.string.patient_create_credentials_password_rule_text)
            hasError = true
        }

        hasError = ViewUtils.validateField(
            answer, binding.securityAnswerLayout, null,
            getString(R.string.registration_quiz_ans_empty_error),
            getString(R.string.registration_quiz_ans_blank_error),
            null,
            hasError
        )

        // The retype checks do not change hasError, but they block submission through this else-if
        // chain. For example, "abc12345" retyped as "abc12346" shows the mismatch error and
        // nothing is sent.
        if (retypePassword.isEmpty()) {
            binding.retypePasswordLayout.error = getString(R.string.registration_retype_pass_empty)
        } else if (password.isNotEmpty() &&
            retypePassword.isNotEmpty() &&
            (password != retypePassword)
        ) {
            binding.retypePasswordLayout.error = getString(R.string.registration_pass_match_error)
        } else if (!hasError) {
            submitCredentials(username!!, password, question, answer)
        }
    }

    fun submitCredentials(loginId: String, pass: String, passwordResetQuestion: String, passwordResetAnswer: String) {
        val patientInfo = intent.getParcelableExtra<CreatedPatientInfoModel>("CreatedPatientInfo")
        var mrn = ""
        // forEach keeps overwriting mrn, so the last EPI id wins, whereas sendEpiAccessCode uses
        // the first; with no EPI id, mrn stays empty.
        patientInfo?.patientIds?.forEach {
            if (it.type == "EPI") mrn = it.id
        }

        // These assertions require the extra to carry email, both names, dob and gender; any
        // missing value throws here before a request is made.
        val email = patientInfo!!.address!!.email!!
        val firstName = patientInfo.name!!.firstName!!
        val lastName = patientInfo.name.lastName!!
        val dob = patientInfo.dob!!
        val gender = patientInfo.gender!!

        val model = PatientInfoForMyChartAccountModel(
            mrn,
            "EPI",
            loginId,
            pass,
            passwordResetQuestion,
            passwordResetAnswer,
            email,
            "true",
            firstName,
            lastName,
            dob,
            gender
        )

        // The outcome arrives through createAccountResult, observed in observeViewModels and
        // handled by handlePatientInfoState.
        createCredentialViewModel.createMyChartAccount(model)
    }

    /**
     * Back does not return to the previous screen; it always opens login and finishes this
     * activity.
     */
    override fun onBackPressed() {
        navigateToLogin()
    }

    fun navigateToLogin() {
        startActivity(newIntent(-1))
        finish()
    }

    override fun onStop() {
        super.onStop()
    }
}
