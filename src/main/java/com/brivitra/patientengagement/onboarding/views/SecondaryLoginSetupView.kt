/*
 * Presents one mid-login onboarding step that offers to set up a secondary login: biometrics when
 * the authentication component reports them available, a passcode otherwise. onCreate reads the
 * progress dots from the launching intent, and the Compose view passes an OnboardingDetails to
 * renderWorkflowStep whose button listeners lead into the methods below. The passcode path goes
 * through an activity-result launcher, while the biometric path shows a confirmation dialog and
 * then calls setBiometrics with a listener. Success and skip outcomes reach finishSetup, which
 * sends a local broadcast, sets result code 10000 and finishes; other outcomes leave the activity
 * on this step.
 */
package com.brivitra.patientengagement.onboarding.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.brivitra.patientengagement.core.compat.getSerializableExtraCompat
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI.MidLoginOnboardingStep
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEOrganization
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.R
import com.brivitra.patientengagement.onboarding.util.OnboardingLoadingIndicatorBroadcaster

class SecondaryLoginSetupView : CoreActivity() {

    /**
     * Step list from the launching intent; it stays null when the extra is absent, and the screen
     * then gets null progress dots.
     */
    private var progressDots: List<MidLoginOnboardingStep>? = null

    /**
     * Both values are read once, when the activity object is constructed, and are not refreshed
     * afterwards.
     */
    private val organization: IPEOrganization? = ContextProvider.get().context?.organization
    private val myChartRefApi: IMyChartRefComponentAPI? = ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)

    /**
     * Registered as a property initializer, so it exists before the activity starts, which the
     * Activity Result API requires.
     */
    private val setPasscodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            // Any result other than RESULT_OK leaves the step on screen with no broadcast, so the
            // user can still choose again.
            return@registerForActivityResult
        }
        finishSetup(isSetupSuccessful = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read as Any and cast to the step list without a per-element check.
        progressDots = intent.getSerializableExtraCompat("IOnboardingComponentAPI#EXTRA_MID_LOGIN_PROGRESS_DOTS", Any::class.java) as List<MidLoginOnboardingStep>?

        setContent {
            Surface(modifier = Modifier.fillMaxSize()) {
                SecondaryLoginSetupComposeView()
            }
        }
    }

    @Composable
    private fun SecondaryLoginSetupComposeView() {
        // The same context is handed to every click listener, so the biometric callbacks can
        // toggle the loading indicator through it.
        val context = LocalContext.current

        val authService = ComponentAPIProvider.get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java)
        // Falls back to an empty string when the organization or its brand name is null, so the
        // content format always gets an argument.
        val messagePlaceholders = organization?.myChartBrandName ?: ""

        // Each step becomes its enum ordinal, so a list holding two steps yields their two
        // declaration positions in the same order.
        val dotsIndices = progressDots?.map { it.ordinal }

        // Comparing with true sends a null authentication component to the passcode branch.
        if (authService?.isBiometricAvailable(context) == true) {
            val title = context.getString(R.string.wp_onboarding_secondary_biometrics_title)
            val content = context.getString(R.string.wp_onboarding_secondary_biometrics_content, messagePlaceholders)
            val positiveBtn = context.getString(R.string.wp_onboarding_secondary_biometrics_positive_button)
            val cancelBtn = context.getString(R.string.wp_onboarding_skip_button)
            val imageResource = R.drawable.fingerprint_on_b

            renderWorkflowStep(
                IOnboardingComponentAPI.OnboardingDetails(
                    step = MidLoginOnboardingStep.SECONDARY_LOGIN_SETUP.ordinal,
                    title = context.getString(R.string.wp_onboarding_secondary_biometrics),
                    image = imageResource,
                    titleText = title,
                    contentText = content,
                    positiveButtonText = positiveBtn,
                    cancelButtonText = cancelBtn,
                    positiveButtonClickListener = { showAddBiometricDialog(context) },
                    cancelButtonClickListener = { skipSetup() },
                    showDots = true,
                    type = IOnboardingComponentAPI.OnboardingType.MIDLOGIN_ONBOARDING,
                    progressDots = dotsIndices,
                )
            )
        } else {
            // The passcode branch mirrors the biometric one; only the texts, the image and the
            // positive listener differ.
            val title = context.getString(R.string.wp_onboarding_secondary_passcode_title)
            val content = context.getString(R.string.wp_onboarding_secondary_passcode_content, messagePlaceholders)
            val positiveBtn = context.getString(R.string.wp_onboarding_secondary_passcode_positive_button)
            val cancelBtn = context.getString(R.string.wp_onboarding_skip_button)
            val imageResource = R.drawable.phone_with_lock

            renderWorkflowStep(
                IOnboardingComponentAPI.OnboardingDetails(
                    step = MidLoginOnboardingStep.SECONDARY_LOGIN_SETUP.ordinal,
                    title = context.getString(R.string.wp_onboarding_secondary_passcode),
                    image = imageResource,
                    titleText = title,
                    contentText = content,
                    positiveButtonText = positiveBtn,
                    cancelButtonText = cancelBtn,
                    positiveButtonClickListener = { launchSetPasscode(context) },
                    cancelButtonClickListener = { skipSetup() },
                    showDots = true,
                    type = IOnboardingComponentAPI.OnboardingType.MIDLOGIN_ONBOARDING,
                    progressDots = dotsIndices,
                )
            )
        }
    }

    private fun skipSetup() {
        // A skip counts as a completed workflow, so the broadcast is sent and the activity
        // finishes.
        finishSetup(isSetupSuccessful = false, didSkipSetup = true)
    }

    private fun launchSetPasscode(context: Context) {
        // When myChartRefApi is null, the step is finished as a failure without launching
        // anything, which leaves the activity open.
        myChartRefApi?.let {
            setPasscodeLauncher.launch(it.getSetPasscodeIntent(context))
        } ?: finishSetup(isSetupSuccessful = false)
    }

    /**
     * Shows a dialog that offers to set up biometrics.
     */
    private fun showAddBiometricDialog(context: Context) {
        // The indicator shown here is toggled later by every dialog outcome: the negative button
        // and the biometric results do it through finishSetup with a context, and the cancel
        // listener does it directly.
        OnboardingLoadingIndicatorBroadcaster.showLoadingIndicator(context)

        val title = context.getString(R.string.wp_biometric_onboarding_add_title)
        val message = this.getString(R.string.wp_biometric_onboarding_add_message)
        val alertFragment = AlertUtil.makeAlertFragment(this, ContextProvider.getThemeForCurrentOrganization(), title, message, true)
        val setupBiometrics = this.getString(R.string.wp_biometric_onboarding_new_title)
        alertFragment.addPositiveButton(setupBiometrics) { _, _ -> setupBiometrics(context) }
        val cancel = this.getString(R.string.wp_biometric_onboarding_cancel_title)
        // Declining in the dialog is treated as a skip, so the workflow still completes.
        alertFragment.addNegativeButton(cancel) { _, _ -> finishSetup(isSetupSuccessful = false, didSkipSetup = true, context = context) }
        // Dismissing the dialog only toggles the indicator; it neither finishes nor broadcasts, so
        // the step stays open.
        alertFragment.addCancelListener { OnboardingLoadingIndicatorBroadcaster.toggleLoadingIndicator(context) }
        alertFragment.show(this.supportFragmentManager, null)
    }

    private fun setupBiometrics(context: Context) {
        val biometricListener = object : IOnboardingComponentAPI.IOnEnableBiometricsListener {
            override fun onFailed() {
                (context as? AppCompatActivity)?.supportFragmentManager?.let {
                    val alert = AlertUtil.makeAlertFragment(context, ContextProvider.get().context?.organization?.theme, null, context.getString(R.string.wp_onboarding_secondary_biometrics_error), true)
                    // Both the OK button and cancelling the error alert end as a plain failure,
                    // which toggles the indicator and keeps the step open.
                    alert.addOKButton(context) { _, _ -> finishSetup(isSetupSuccessful = false, context = context) }
                    alert.addCancelListener { finishSetup(isSetupSuccessful = false, context = context) }
                    alert.show(it, "BIO_ERROR_MSG")
                } ?: finishSetup(isSetupSuccessful = false, context = context)
            }

            override fun onSucceeded() {
                finishSetup(isSetupSuccessful = true, context = context)
            }
        }
        // When myChartRefApi is null, the step fails and the listener is never registered.
        myChartRefApi?.setBiometrics(biometricListener) ?: finishSetup(isSetupSuccessful = false, context = context)
    }

    private fun finishSetup(isSetupSuccessful: Boolean, didSkipSetup: Boolean = false, context: Context? = null) {
        // The indicator is toggled only when a context is passed, which the biometric paths do and
        // the passcode and step skip paths do not.
        context?.let { OnboardingLoadingIndicatorBroadcaster.toggleLoadingIndicator(it) }

        // With isSetupSuccessful false and didSkipSetup false, only the indicator toggle above
        // runs and the activity stays on this step.
        if (isSetupSuccessful || didSkipSetup) {
            val intent = Intent("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_SECONDARY_LOGIN_SETUP_COMPLETE")
            intent.putExtra("IAuthenticationComponentAPI#EXTRA_SECONDARY_LOGIN_SETUP_WORKFLOW_COMPLETE", true)
            // The broadcast goes out before finish, so listeners learn of completion while this
            // activity still exists.
            BroadcastManager.sendLocalBroadcast(this, intent)
            // Result code 10000 is returned with the launching intent itself as the data.
            setResult(10000, getIntent())
            finish()
        }
    }
}
