/*
 * Runs a two-stage sign-in screen. The user's username and password, a passcode or a biometric
 * prompt first go to the library login in MyChartNavigator or WPAPIAuthentication, and its outcome
 * comes back through onActivityResult. On success the screen loads patient identifiers, checks
 * goals access, and then performs a second credential login through LoginViewModel, using either
 * the typed fields or credentials saved earlier for the current account id. LiveData observers
 * registered in onCreate chain these steps, and the private username and password fields carry
 * values between them. When the second login succeeds, the credentials are saved, session details
 * go into RushApplication's default config, and the "ACTION" intent extra picks where to navigate.
 */
package edu.ralritor.mobile.ui.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.android.AndroidInjection

import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.LoginBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bluebutton.blueButtonIntent
import edu.ralritor.mobile.ui.bluebutton.myMedicareRecordsIntent
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersModel
import edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel
import edu.ralritor.mobile.ui.home.newHomeIntent
import edu.ralritor.mobile.ui.myprofile.newMyProfileIntent
import edu.ralritor.mobile.ui.evisit.createIntent as createEvisitIntent
import edu.ralritor.mobile.ui.goals.createIntent as createGoalsIntent
import edu.ralritor.mobile.ui.changepatient.createIntent as createDependentIntent
import edu.ralritor.mobile.ui.signupusingcode.signUpByAccessCodeIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.clearErrorOnTextChange
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.classes.WPAPIGoals
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.enums.WPAPILoginResult
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.listeners.IWPOnCreateGoalsFragmentListener
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener

import javax.inject.Inject

import timber.log.Timber

/**
 * An activity to facilitate login with username , password
 *
 */
class LoginActivity : BaseInjectionActivity(), IWPOnLoginListener {
    /**
     * Inflated in onCreate before any observer or dialog can use it, but attached as the content
     * view only later, in initViews.
     */
    private lateinit var binding: LoginBinding
    /**
     * Drives the second, credential-based login and the saving and fetching of stored credentials
     * per account id.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Loads patient identifiers after a successful library login, and its result decides when
     * checkGoalsAccess starts.
     */
    private lateinit var patientIdViewModel: PatientIdentifierViewModel

    /**
     * An error while saving credentials only hides the progress bar. Fetched saved credentials go
     * to onLoginResult, which starts the credential login with them.
     */
    private fun observeViewModel() {
        loginViewModel.saveCredentialsResult.observe(this) { resource: Resource<*> ->
            hideProgressOnError(this, resource)
        }
        loginViewModel.fetchCredentialsResult.observe(this) { resource: Resource<*> ->
            onLoginResult(
                this,
                resource
            )
        }
    }

    /**
     * Every state of the credential login result goes to onAuthResult, the last step of the
     * sign-in chain.
     */
    private fun observeLoginResult() {
        loginViewModel.loginResult.observe(this) { resource: Resource<*> ->
            onAuthResult(
                this,
                resource
            )
        }
    }

    /**
     * Identifier results feed onPatientIdentifiersResult, which continues to the goals check
     * whether loading succeeded or failed.
     */
    private fun observePatientId() {
        patientIdViewModel.getIdentifiersLiveData().observe(this) { resource: Resource<*> ->
            onPatientIdentifiersResult(this, resource)
        }
    }

    /**
     * Only errors from retrievedCredentials are shown, as a toast. This observer is registered
     * from initViews rather than with the others in onCreate.
     */
    private fun observeNavigation() {
        loginViewModel.retrievedCredentials.observe(this) { resource: Resource<*> ->
            showErrorToast(this, resource)
        }
    }

    /**
     * Builds both LoginViewModel and PatientIdentifierViewModel, so it must be injected before
     * either is requested.
     */
    @Inject
    lateinit var loginModelFactory: ViewModelProvider.Factory

    /**
     * Holds the encrypted "UserName", the "CredentialCheckBox" state, the "LoginScreen" flag and
     * the two dialog-disable flags.
     */
    @Inject
    lateinit var preference: SharedPreferences

    /**
     * Encrypts the remembered username before it is written, and decrypts it in loadSavedUsername.
     */
    @Inject
    lateinit var encryptionServices: MasterKeyCipher

    /**
     * Filled by validateInputs for a manual login or by onLoginResult from saved credentials. If
     * either field is blank, performLogin fetches saved credentials instead of logging in with
     * these.
     */
    private var username = ""
    private var password = ""
    /**
     * onPasscodeSubmit accepts only input of exactly this length.
     */
    private val PASSCODE_LENGTH: Int = 4
    var unusedItems: List<String>? = null
    /**
     * Set from consumeLoginScreenFlag on each onResume. False means the preference flag had
     * already been consumed on an earlier resume.
     */
    private var showLoginScreen: Boolean = false

    /**
     * This flag denotes that the activity was opened while trying to reset the password
     * This is to toggle the visibility of reset password dialog popup
     */
    private var resetPassPending = false

    /**
     * This flag denotes that the activity was opened while trying to reset the username
     * This is to toggle the visibility of reset username dialog popup
     */
    private var forgetUsernamePending = false

    /**
     * the action that the activity was launched with
     */
    private var action = INVALID_ACTION

    /**
     * This flag denotes that the activity was opened specifically for On Demand video visit
     */
    private var fromVideoOnDemand = false

    /** When true, home will be launched in onResume */
    private var homeRedirectPending: Boolean = false

    companion object {
        /**
         * Default for the "ACTION" intent extra. onAuthResult treats it like APP_START_UP and
         * opens home.
         */
        private const val INVALID_ACTION = -1
    }

    /**
     * Observers are registered before any login starts, so results from the view models reach
     * their handlers. Then one of three entry paths runs: a biometric login with progress shown, a
     * passcode dialog, or the plain form. Each path calls initViews to set up the form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because loginModelFactory is a lateinit field filled by it, and the
        // ViewModelProvider calls below read it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        loginViewModel = ViewModelProvider(this, loginModelFactory)[LoginViewModel::class.java]
        patientIdViewModel =
            ViewModelProvider(this, loginModelFactory)[PatientIdentifierViewModel::class.java]
        observeLoginResult()
        observeViewModel()
        observePatientId()
        if (WPAPIAuthentication.isBiometricEnabled(RushApplication.getAppContext())) {
            WPAPIAuthentication.loginWithBiometric(
                this,
                5000
            )
            // Progress stays visible until the failure branch of onActivityResult or a later step
            // in the chain hides it.
            initViews()
            showProgress(binding.progressBar, this)
        } else if (WPAPIAuthentication.isPasscodeEnabled(this)) {
            // The dialog is built before initViews sets the content view. Submitting a valid entry
            // starts loginWithPasscode.
            showPasscodeDialog()
            initViews()
        } else {
            initViews()
        }
    }

    /**
     * Re-saves the encrypted username whenever the remember box is checked, so edits made after
     * ticking the box are kept. When the box is unchecked nothing is written here, and clearing is
     * left to saveCredentials.
     */
    override fun onPause() {
        super.onPause()
        if (binding.saveCredentialCheckBox.isChecked) {
            val username = binding.usernameEditText.text.toString()
            if (username.isNotEmpty() && !username.isBlank()) {
                val encryptedChars = encryptionServices.encrypt(username)
                PreferencesHelper.putPreference(preference, "UserName", encryptedChars)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // consumeLoginScreenFlag returns true only when "LoginScreen" was still true (its default
        // when unset), and then it sets the flag to false. So the appointment notice below appears
        // only after the flag was consumed on an earlier resume.
        showLoginScreen = consumeLoginScreenFlag()

        if (!showLoginScreen && action == Actions.APP_BOOK_APPOINTMENT.value) {
            DialogHelper.showSimpleDialog(this,
                getString(R.string.login_msg_during_appointment),
                getString(R.string.ok),
                null)
        }

        // The pending flag is cleared only when the dialog is actually shown. If the user disabled
        // the dialog, the flag stays true but nothing appears.
        if (resetPassPending) {
            val isDialogDisabled =
                preference.getBoolean("resetPassDialogDisabled", false)
            if (!isDialogDisabled) {
                resetPassPending = false
                showResetPasswordDialog()
            }
        }

        // Follows the same rule as the reset-password check above, with its own preference key.
        if (forgetUsernamePending) {
            val isDialogDisabled =
                preference.getBoolean("forgetUsernameDialogDisabled", false)
            if (!isDialogDisabled) {
                forgetUsernamePending = false
                showForgetUsernameDialog()
            }
        }
        // Set in onAuthResult for on-demand video visits. It fires when the user comes back to
        // this activity from the started screen, opening home and finishing here.
        if (homeRedirectPending) {
            startActivity(newHomeIntent(this))
            finish()
        }
    }

    /**
     * Receives the result of the library login started by login, loginWithPasscode or
     * loginWithBiometric. RESULT_OK begins the second stage, and any other code ends this attempt
     * with a toast.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        deepLink: IWPDeepLink?
    ) {
        when (resultCode) {
            RESULT_OK -> {
                Timber.d("login success")
                // set primary person id as current account id after successful login
                patientIdViewModel.loadIdentifiers(PatientIdentifierModel(MyChartNavigator.currentAccountId))
                // Clears any dependent selection before the session continues with the signed-in
                // account.
                RushApplication.getDefaultConfig().dependentSelected = false
                RushApplication.application?.onForeground()
            }

            else -> {
                hideProgress(binding.progressBar, this)
                Timber.d("login failed")
                val loginResult = WPAPIAuthentication.getLoginResult(data)
                Timber.d(
                    "result:: %s",
                    loginResult.getErrorMessage(this, data)
                )
                val errorMessage = loginResult.getErrorMessage(this, data)
                // A null or empty message falls back to the generic failure text.
                if (errorMessage != null && errorMessage.isNotEmpty()) {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                } else {
                    val toast =
                        Toast.makeText(this, getString(R.string.login_failed_message), Toast.LENGTH_SHORT)
                    toast.show()
                }

                // A wrong passcode reopens the passcode dialog so the user can retry on the same
                // screen.
                if (loginResult == WPAPILoginResult.SECONDARY_LOGIN_INCORRECT_PASSCODE) {
                    showPasscodeDialog()
                }
            }
        }
    }

    /**
     * Reads the launch extras before setupClickListeners, which needs action to label the cancel
     * button. restoreSavedUsername runs after the "USER_NAME" extra is applied, so a remembered
     * username, when present, replaces that extra in the field.
     */
    private fun initViews() {
        setContentView(binding.root)
        setToolbarTitle(this.getString(R.string.my_chart_login), false)
        if (intent.getStringExtra("USER_NAME") != null) {
            username = intent?.getStringExtra("USER_NAME") ?: ""
            binding.usernameEditText.setText(username)
        }
        action = intent.getIntExtra("ACTION", INVALID_ACTION)
        fromVideoOnDemand = intent.getBooleanExtra("FROM_VIDEO_ON_DEMAND", false)
        binding.forgotUsernameTextView.movementMethod = LinkMovementMethod.getInstance()

        restoreSavedUsername()
        setupClickListeners()
        restoreRememberCheckbox()
        setupUsernameFormatter()
        attachInputValidators()

        val root = findViewById<View>(R.id.scroll_login_container)
        // The layout must contain scroll_login_container, because the lookup result is
        // dereferenced with !!.
        ViewUtils.instance.attachKeyboardDismissal(root!!, this)

        observeNavigation()
    }

    /**
     * Builds a numeric, password-style field inside an AlertDialog. The positive button is created
     * with a null listener and its click handler is replaced in the show listener. A listener
     * given through setPositiveButton would dismiss the dialog on every click, including a
     * wrong-length entry.
     */
    private fun showPasscodeDialog() {
        val input: EditText = EditText(this)
        input.hint = getString(R.string.passcode_hint)
        input.gravity = Gravity.CENTER_HORIZONTAL
        input.setPadding(
            0,
            ViewUtils.instance.dpToPx(30f, this).toInt(),
            0,
            ViewUtils.instance.dpToPx(15f, this).toInt()
        )
        input.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        val builder = AlertDialog.Builder(this)
            .setView(input)
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.submit), null)
        val dialog = builder.create()
        dialog.setView(input)
        // Dialog buttons exist only once the dialog is shown, so the submit handler is attached
        // here.
        dialog.setOnShowListener { setupPasscodeButton(input, this, it) }
        dialog.show()
    }

    private fun setupPasscodeButton(
        input: EditText,
        activity: LoginActivity,
        dialog: DialogInterface
    ) {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            onPasscodeSubmit(input, activity, dialog, it)
        }
    }

    private fun onPasscodeSubmit(
        input: EditText,
        activity: LoginActivity,
        dialog: DialogInterface,
        view: View
    ) {
        // For example, "123" shows the error toast and clears the field while the dialog stays
        // open. "1234" shows progress, starts the passcode login and dismisses the dialog.
        if (input.text.toString().length != PASSCODE_LENGTH) {
            Toast.makeText(activity, getString(R.string.passcode_error_msg), Toast.LENGTH_SHORT).show()
            input.setText("")
        } else {
            showProgress(activity.binding.progressBar, activity)
            loginWithPasscode(input.text.toString())
            dialog.dismiss()
        }
    }

    /**
     * The result arrives in onActivityResult like the other library logins.
     */
    fun loginWithPasscode(passcode: String) {
        MyChartNavigator.loginWithPasscode(this, passcode, 5000)
    }

    /**
     * Saves or clears the remembered username when the save-credential checkbox is clicked.
     */
    fun onCheckBoxRememberUserNameClicked(view: View) {
        // Only the save-credential checkbox id triggers saving, and any other view is ignored.
        if (view is CheckBox) {
            when (view.getId()) {
                R.id.checkBox_login_save_credential -> {
                    saveCredentials()
                }
            }
        }
    }

    /**
     * A checked box with a nonblank username stores it encrypted. A checked box with a blank field
     * stores nothing for "UserName" but still records the box as checked. An unchecked box
     * overwrites "UserName" with an empty string. The box state is written last in every case, and
     * loadSavedUsername needs both values to restore a name.
     */
    private fun saveCredentials() {
        if (binding.saveCredentialCheckBox != null) {
            if (binding.saveCredentialCheckBox.isChecked) {
                val username = binding.usernameEditText.text.toString()

                if (username.isNotEmpty() && !username.isBlank()) {
                    val encryptedChars = encryptionServices.encrypt(username)
                    PreferencesHelper.putPreference(preference, "UserName", encryptedChars)
                }
            } else {
                PreferencesHelper.putPreference(preference, "UserName", "")
            }

            PreferencesHelper.putPreference(
                preference,
                "CredentialCheckBox",
                binding.saveCredentialCheckBox.isChecked
            )

        }
    }

    /**
     * This method validates user input i.e user name and password are not empty. If an error occurs then it displays message inline.
     *
     * @return true if input are valid otherwise false.
     */
    private fun validateInputs(): Boolean {
        // Both fields are checked without stopping at the first error, so both inline errors can
        // show at once. Whitespace-only entries count as empty. The values are copied into the
        // fields used by loginWithCredentials, performLogin and submitLoginSuccess.
        var isValid = true
        username = binding.usernameEditText.text.toString()
        if (username.isEmpty() || username.isBlank()) {
            binding.usernameTextInput.error = getString(R.string.login_empty_username_error)
            isValid = false
        }
        password = binding.passEditText.text.toString()
        if (password.isEmpty() || password.isBlank()) {
            binding.passTextInput.error = getString(R.string.login_empty_pass_error)
            isValid = false
        }
        return isValid
    }

    /**
     * Returns whether the login screen flag is set, and clears it if so
     */
    private fun consumeLoginScreenFlag(): Boolean {
        // Because the default is true, a first resume with no stored flag returns true and stores
        // false.
        val isConsumable = preference.getBoolean("LoginScreen", true)
        if (isConsumable) {
            // Set the LOGIN FLAG to false
            PreferencesHelper.putPreference(preference, "LoginScreen", false)
        }
        return isConsumable
    }

    /**
     * We first check if the user is eligible for goals, then we login
     */
    private fun checkGoalsAccess() {
        // Both callbacks end in performLogin, so login continues whether the goals fragment is
        // built, comes back null or fails. Only a non-null fragment marks goals as available.
        val listener = object : IWPOnCreateGoalsFragmentListener {
            override fun onCreated(fragment: Fragment?) {
                RushApplication.getDefaultConfig().goalsAvailable = (fragment != null)
                performLogin()
            }

            override fun onFailed(error: WPAPIError?) {
                RushApplication.getDefaultConfig().goalsAvailable = false
                performLogin()
            }
        }

        // Without allowed access, no fragment is requested and login continues at once.
        if (WPAPIGoals.accessResultForGoals() != WPAPIAccessResult.ACCESS_ALLOWED) {

            RushApplication.getDefaultConfig().goalsAvailable = false
            performLogin()
        } else {
            WPAPIGoals.makeGoalsFragment(listener)
        }
    }

    /**
     * Perform credential login, or fetch saved credentials when no username and password are known
     */
    private fun performLogin() {
        // Typed or fetched credentials take the normal path. When either field is blank, the
        // credentials stored by submitLoginSuccess for the current account are fetched, and
        // onLoginResult then logs in with them.
        if (username.isNotBlank() && password.isNotBlank()) {
            // normal login
            loginViewModel.loginWithPatientCredentials(
                PatientMyChartCredentialsModel(
                    username,
                    password
                )
            )
        } else {
            // fallback : Retrieve saved credentials
            val accountId = WPAPIPersonManager.getCurrentPerson()?.accountId ?: return
            // With no current person the method returns before this line and sends no request.
            // Otherwise the result arrives through fetchCredentialsResult.
            loginViewModel.fetchCredentialsFor(accountId)
        }
    }

    /**
     * hide progress right away if error occurred
     */
    private fun hideProgressOnError(activity: LoginActivity, resource: Resource<*>) {
        // Other states leave the progress bar as it is.
        when (resource.status) {
            ResourceState.ERROR -> hideProgress(activity.binding.progressBar, activity)
            else -> {}
        }
    }

    /**
     * When saved credentials are retrieved, we log in with them
     */
    private fun onLoginResult(activity: LoginActivity, resource: Resource<*>) {
        // On SUCCESS the fetched values are copied into the fields before the credential login.
        // onAuthResult records username as loggedInUserName, and submitLoginSuccess saves both
        // values again. States other than SUCCESS and ERROR are ignored.
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val data = resource.data as CredentialModel
                username = data.userName
                password = data.pass
                activity.loginViewModel.loginWithPatientCredentials(
                    PatientMyChartCredentialsModel(
                        username,
                        password
                    )
                )
            }

            ResourceState.ERROR -> {
                hideProgress(activity.binding.progressBar, activity)
                val toast =
                    Toast.makeText(activity, getString(R.string.login_failed_message), Toast.LENGTH_SHORT)
                toast.show()
            }

            else -> {}
        }
    }

    /**
     * On successful login we store the session details and redirect according to the launch action
     */
    private fun onAuthResult(activity: LoginActivity, resource: Resource<*>) {
        // submitLoginSuccess runs first and saves the pair under the current account id. Then
        // progress is hidden and session details go into the default config. A SUCCESS must carry
        // a GrantPasswordModel with a patient value, because patient is read with !!.
        when (resource.status) {
            ResourceState.SUCCESS -> {
                activity.submitLoginSuccess()
                hideProgress(activity.binding.progressBar, activity)
                val publicConfig = RushApplication.getDefaultConfig()
                val data = resource.data as GrantPasswordModel?
                publicConfig.userLoggedIn = true
                publicConfig.epiId = data?.epiId
                publicConfig.loggedInUserName = username
                publicConfig.fhirId = data?.patient!!
                publicConfig.grantPasswordModel = data
                publicConfig.name = data?.name

                // Most menu actions only set RESULT_OK and finish, which hands control back to
                // whichever screen launched this one. A few actions start their destination first.
                when (action) {
                    INVALID_ACTION, Actions.APP_START_UP.value -> {
                        activity.startActivity(newHomeIntent(activity))
                        activity.finish()
                        return
                    }

                    Actions.APP_BOTTOM_NAV_PROFILE.value -> {
                        activity.let { ctx ->
                            ctx.startActivity(ctx.newMyProfileIntent())
                            ctx.setResult(AppCompatActivity.RESULT_OK)
                            ctx.finish()
                        }
                    }

                    // Opens the evisit flow with fixed arguments, then returns RESULT_OK.
                    Actions.HOME_MENU_REGISTER_FOR_MY_DELIVERY.value -> {
                        LocaleHelper.getSavedLanguage(activity.getContext())
                        activity.startActivity(
                            activity.getContext().createEvisitIntent(
                                "stork",
                                "Register for My Delivery"
                            )
                        )
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.SUBMENU_GOODRX_MEDICATIONS.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.APP_BOOK_APPOINTMENT.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.SEARCH_DOCTORS_MYCARE_TEAM.value, Actions.APP_BOTTOM_NAV_CARE_TEAM.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.SEARCH_DOCTORS_FAVORITES.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.HOME_MENU_GOALS.value -> {
                        activity.startActivity(activity.createGoalsIntent())
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    // For example, with toolbar title "T", a non-empty preference under "T" opens
                    // the records screen with the ID stored under "TBBPatientID". An empty or
                    // missing value opens the blueButtonIntent screen instead.
                    Actions.SUBMENU_MEDICARE_RECORDS.value -> {
                        val title = activity.preference.getString(activity.getToolbarTitle(), "") ?: ""
                        if (title == "") {
                            activity.startActivity(blueButtonIntent(activity))
                        } else {
                            val patientId = activity.preference.getString(activity.getToolbarTitle() + "BBPatientID", "") ?: ""
                            activity.startActivity(myMedicareRecordsIntent(activity, patientId))
                        }
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.MY_PROFILE_INSURANCE.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    Actions.HOME_MENU_CHECK_IN_APPOINTMENT.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    // No result is set before finishing, so the caller receives the default
                    // RESULT_CANCELED.
                    Actions.MY_PROFILE_CHANGE_PATIENT.value -> {
                        activity.startActivity(activity.createDependentIntent())
                        activity.finish()
                    }

                    Actions.MY_PROFILE_UPDATE_PHOTO.value -> {
                        activity.setResult(AppCompatActivity.RESULT_OK)
                        activity.finish()
                    }

                    else -> {
                        // Any other action is resolved by MyChartNavigator.resolveMenuAction. If
                        // that yields neither an intent nor an error message, nothing happens and
                        // this screen stays open.
                        val result =
                            MyChartNavigator.resolveMenuAction(activity.action, activity)

                        when {
                            result.intent != null -> {
                                activity.startActivity(result.intent)

                                // Only an on-demand video visit launched with
                                // "FROM_VIDEO_ON_DEMAND" defers to onResume. Every other resolved
                                // intent finishes here with RESULT_OK.
                                if (activity.action == Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value &&
                                    activity.fromVideoOnDemand
                                ) {
                                    // Home is launched from onResume instead of returning a result
                                    activity.homeRedirectPending = true
                                } else {
                                    activity.setResult(AppCompatActivity.RESULT_OK)
                                    activity.finish()
                                }
                            }

                            // The caller receives the message under "error_msg" together with
                            // RESULT_CANCELED.
                            result.errorMsg != null -> {
                                val intent = Intent().apply {
                                    putExtra("error_msg", result.errorMsg)
                                }
                                activity.setResult(AppCompatActivity.RESULT_CANCELED, intent)
                                activity.finish()
                            }
                        }
                    }
                }
            }

            // This error can only follow a library login that already returned RESULT_OK. So
            // MyChartNavigator.logout is called after the failure toast, and then progress is
            // hidden.
            ResourceState.ERROR -> {
                val toast =
                    Toast.makeText(activity, getString(R.string.login_failed_message), Toast.LENGTH_SHORT)
                toast.show()
                MyChartNavigator.logout(activity)
                hideProgress(activity.binding.progressBar, activity)
            }

            else -> {}
        }
    }

    /**
     * Requires a current person, because accountId is read with !!. The pair is saved under that
     * account id, the same key performLogin passes to fetchCredentialsFor.
     */
    private fun submitLoginSuccess() {
        val accountId: String? = WPAPIPersonManager.getCurrentPerson()?.accountId
        loginViewModel.saveCredentialsFor(
            CredentialModel(
                accountId!!,
                username,
                password
            )
        )
    }

    /**
     * fetch primary id once login is successful and navigate to either goals or login
     */
    private fun onPatientIdentifiersResult(activity: LoginActivity, resource: Resource<*>) {
        // Only the first identifier of type "WPRINTERNAL" becomes the Crashlytics user id. With no
        // such identifier, or null data, no id is set. Success and error both continue to
        // checkGoalsAccess, while other states wait.
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val data = resource.data as PatientIdentifiersModel?
                if (data != null) {
                    for (i in data.identifiers.indices) {
                        if (data.identifiers[i].iDType == "WPRINTERNAL") {
                            FirebaseCrashlytics.getInstance().setUserId(data.identifiers[i].iD)
                            break
                        }
                    }
                }
                activity.checkGoalsAccess()
            }

            ResourceState.ERROR -> {
                activity.checkGoalsAccess()
            }

            else -> {}
        }
    }

    /**
     * Listener callbacks receive this activity as the Context and the FragmentActivity, and
     * getFragment supplies no Fragment.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getFragment(): Fragment? {
        return null
    }

    override fun getFragmentActivity(): FragmentActivity {
        return this
    }


    private fun setupClickListeners() {
        binding.forgotUsernameTextView.setOnClickListener { onForgotUsernameClicked(this, it) }
        binding.resetPassTextView.setOnClickListener { onForgotPasswordClicked(this, it) }

        // Only a start-up launch gets the alternate cancel label. This depends on action having
        // been read earlier in initViews.
        if (action == Actions.APP_START_UP.value) {
            binding.loginCancelButton.text = getString(R.string.login_cancel_btn_txt)
        }

        binding.loginCancelButton.setOnClickListener { onCancelClicked(this, it) }
        binding.tvRegister.setOnClickListener { onSignUpClicked(this, it) }
        binding.loginButton.setOnClickListener { onLoginButtonClicked(this, it) }
    }

    /**
     * The pending flag is set even when getRecoverUsernameIntent returns null. So the next
     * onResume can show the username dialog although no recovery screen opened.
     */
    private fun onForgotUsernameClicked(activity: LoginActivity, view: View) {
        activity.forgetUsernamePending = true
        val intent = MyChartNavigator.getRecoverUsernameIntent(activity.application)
        intent?.let { activity.startActivity(it) }
    }

    /**
     * Follows the same rule as the username case, with the password flag and the password recovery
     * intent.
     */
    private fun onForgotPasswordClicked(activity: LoginActivity, view: View) {
        activity.resetPassPending = true
        val intent = MyChartNavigator.getRecoverPasswordIntent(activity.application)
        intent?.let { activity.startActivity(it) }
    }

    /**
     * Finishes without setting a result, so the caller sees RESULT_CANCELED.
     */
    private fun onCancelClicked(activity: LoginActivity, view: View) {
        activity.finish()
    }

    private fun onSignUpClicked(activity: LoginActivity, view: View) {
        activity.startActivity(activity.signUpByAccessCodeIntent())
    }

    /**
     * Progress is shown only when both fields pass validation. The library login result then comes
     * back through onActivityResult.
     */
    private fun onLoginButtonClicked(activity: LoginActivity, view: View) {
        // login
        ViewUtils.instance.hideSoftKeyboard(view, activity.application)
        if (activity.validateInputs()) {
            showProgress(activity.binding.progressBar, activity)
            activity.loginWithCredentials()
        }
    }

    private fun showErrorToast(activity: LoginActivity, resource: Resource<*>) {
        // Success and loading states show nothing.
        when (resource.status) {
            ResourceState.ERROR -> {
                val toast =
                    Toast.makeText(activity, resource.message.toString(), Toast.LENGTH_SHORT)
                toast.show()
            }

            else -> {}
        }

    }

    /**
     * A name is shown only when "CredentialCheckBox" is true and the stored value decrypts to
     * nonblank text. A decryption exception is logged and treated as no saved name.
     */
    private fun loadSavedUsername() {
        val isSaved =
            preference.getBoolean("CredentialCheckBox", false)
        val savedUsername = preference.getString("UserName", "") ?: ""

        val decrypted = if (savedUsername.isNotEmpty()) {
            try {
                encryptionServices.decrypt(savedUsername)
            } catch (e: Exception) {
                Timber.e("error in decryption of user name $e")
                ""
            }
        } else ""
        if (decrypted != null && !decrypted.isBlank() && isSaved) {
            binding.usernameEditText.setText(decrypted)
        }
    }

    private fun restoreSavedUsername() {
        loadSavedUsername()
    }

    /**
     * For example, typing "ab c" makes the watcher set "abc" with the cursor at 3. setText fires
     * the watcher again, but the new text has no spaces, so it stops after that one extra pass.
     * Only the space character is removed.
     */
    private fun setupUsernameFormatter() {
        // Strip spaces from the username as it is typed
        binding.usernameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val filtered = s.toString().replace(" ", "")
                if (s.toString() != filtered) {
                    binding.usernameEditText.setText(filtered)
                    binding.usernameEditText.setSelection(filtered.length)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Uses the fields filled by validateInputs, and the outcome is delivered to onActivityResult.
     */
    private fun loginWithCredentials() {
        MyChartNavigator.login(
            username,
            password,
            this, 5000
        )
    }

    /**
     * Inline errors set by validateInputs clear as soon as the matching field is edited.
     */
    private fun attachInputValidators() {
        binding.usernameEditText.clearErrorOnTextChange(binding.usernameTextInput)
        binding.passEditText.clearErrorOnTextChange(binding.passTextInput)
    }

    /**
     * Shown from onResume after returning from username recovery. The listener passed to the
     * dialog writes "forgetUsernameDialogDisabled", after which onResume skips this dialog.
     */
    private fun showForgetUsernameDialog() {
        val disableListener = View.OnClickListener { view: View ->
            disableForgetUsernameDialog(this, view)
        }
        DialogHelper.showEmergencyDialog(
            this,
            getString(R.string.forget_username_dialog_msg, getString(R.string.rush_helpline_number)),
            getString(R.string.ok),
            disableListener
        )
    }

    /**
     * Once this value is true, nothing in this activity resets it.
     */
    private fun disableForgetUsernameDialog(activity: LoginActivity, view: View) {
        PreferencesHelper.putPreference(
            activity.preference,
            "forgetUsernameDialogDisabled",
            true
        )
    }

    /**
     * Shown from onResume after returning from password recovery. Its listener writes
     * "resetPassDialogDisabled", and onResume then skips the dialog.
     */
    private fun showResetPasswordDialog() {
        val disableListener =
            View.OnClickListener { view: View -> disableResetPassDialog(this, view) }
        DialogHelper.showEmergencyDialog(
            this,
            getString(R.string.reset_pass_dialog_msg, getString(R.string.rush_helpline_number)),
            getString(R.string.ok),
            disableListener
        )
    }

    /**
     * Once this value is true, nothing in this activity resets it.
     */
    private fun disableResetPassDialog(activity: LoginActivity, view: View) {
        PreferencesHelper.putPreference(
            activity.preference,
            "resetPassDialogDisabled",
            true
        )
    }

    /**
     * Restores the box from "CredentialCheckBox", unchecked by default. onPause then keeps saving
     * the username while the box stays checked.
     */
    private fun restoreRememberCheckbox() {
        val saved =
            preference.getBoolean("CredentialCheckBox", false)
        binding.saveCredentialCheckBox.setChecked(saved)
    }

}
