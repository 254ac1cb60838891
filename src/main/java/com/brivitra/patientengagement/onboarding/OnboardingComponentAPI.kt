/*
 * Implements the onboarding interface by handing out intents and composables to other components.
 * The list of mid-login steps is the only state kept here: updateMidLoginOnboardingSteps stores a
 * copy, and each mid-login activity intent carries a further copy as the progress-dots extra. The
 * steps must therefore be updated before those intents are built, since an intent already built
 * keeps the steps it was given. The two two-factor views differ only in the body text they pass to
 * one private composable.
 */
package com.brivitra.patientengagement.onboarding

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicBodyView
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicButtonView
import com.brivitra.patientengagement.core.compose.capturedworkflow.ButtonDetail
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.onboarding.util.OnboardingLoadingIndicatorBroadcaster
import com.brivitra.patientengagement.onboarding.views.OnboardingWorkflowStepView
import com.brivitra.patientengagement.onboarding.views.OrgTermsConditionsActivity
import com.brivitra.patientengagement.onboarding.views.PushNotificationSetupActivity
import com.brivitra.patientengagement.onboarding.views.SecondaryLoginSetupView

/**
 * The onboarding component: the pre-login onboarding, the steps shown during login (terms and
 * conditions, secondary login, notifications) with their progress dots, and the onboarding step
 * views other components draw. Registered by the library under ComponentAPIKey.Onboarding.
 */
class OnboardingComponentAPI : IOnboardingComponentAPI {

    /** The steps of the login in progress, for the progress dots of each step's screen. */
    private var midLoginOnboardingSteps: ArrayList<IOnboardingComponentAPI.MidLoginOnboardingStep> = arrayListOf()

    /**
     * Both indicator calls only delegate to OnboardingLoadingIndicatorBroadcaster with the
     * caller's context; this class keeps no indicator state.
     */
    override fun showOnboardingLoadingIndicator(context: Context) {
        OnboardingLoadingIndicatorBroadcaster.showLoadingIndicator(context)
    }

    override fun hideOnboardingLoadingIndicator(context: Context) {
        OnboardingLoadingIndicatorBroadcaster.toggleLoadingIndicator(context)
    }

    /**
     * A fresh ArrayList goes into each intent, so the intent never shares the stored list.
     * ArrayList is Serializable, which matches the getSerializableExtra read in
     * PushNotificationSetupActivity.
     */
    private fun midLoginIntent(context: Context, activity: Class<*>): Intent =
        Intent(context, activity).putExtra(IOnboardingComponentAPI.EXTRA_MID_LOGIN_PROGRESS_DOTS, ArrayList(midLoginOnboardingSteps))

    override fun getOrgTermsConditionsActivityIntent(context: Context): Intent =
        midLoginIntent(context, OrgTermsConditionsActivity::class.java)

    /**
     * The pre-login intent carries no progress-dots extra.
     */
    override fun getPreLoginActivityIntent(context: Context): Intent = Intent(context, PreLoginActivity::class.java)

    override fun getPushNotificationSetupActivityIntent(context: Context): Intent =
        midLoginIntent(context, PushNotificationSetupActivity::class.java)

    override fun getSecondaryLoginSetupActivityIntent(context: Context): Intent =
        midLoginIntent(context, SecondaryLoginSetupView::class.java)

    /**
     * Copies the caller's list, so later changes the caller makes to it do not reach the intents
     * built from here.
     */
    override fun updateMidLoginOnboardingSteps(midLoginOnboardingSteps: ArrayList<IOnboardingComponentAPI.MidLoginOnboardingStep>) {
        this.midLoginOnboardingSteps = ArrayList(midLoginOnboardingSteps)
    }

    @Composable
    override fun OnboardingStepView(onboardingDetails: IOnboardingComponentAPI.OnboardingDetails) {
        OnboardingWorkflowStepView(onboardingDetails)
    }

    /**
     * Same step view as the single-argument overload, with the window insets also passed on.
     */
    @Composable
    override fun OnboardingStepView(onboardingDetails: IOnboardingComponentAPI.OnboardingDetails, windowInsets: WindowInsetsCompat) {
        OnboardingWorkflowStepView(onboardingDetails, windowInsets)
    }

    /**
     * Differs from the required view only in the body string; both still show the skip button
     * wired to onSkipClick.
     */
    @Composable
    override fun TwoFactorEnrollmentOptionalView(
        onEnrollClick: () -> Unit,
        onSkipClick: () -> Unit,
        onLearnMoreClick: (() -> Unit)?,
        contactTextType: String?,
        onContactClick: (() -> Unit)?
    ) {
        // The string is read from the composition's LocalContext, so it follows the current
        // configuration's resources.
        TwoFactorEnrollmentView(
            LocalContext.current.getString(R.string.wp_onboarding_two_factor_optional_content),
            onEnrollClick, onSkipClick, onLearnMoreClick, contactTextType, onContactClick
        )
    }

    @Composable
    override fun TwoFactorEnrollmentRequiredView(
        onEnrollClick: () -> Unit,
        onSkipClick: () -> Unit,
        onLearnMoreClick: (() -> Unit)?,
        contactTextType: String?,
        onContactClick: (() -> Unit)?
    ) {
        TwoFactorEnrollmentView(
            LocalContext.current.getString(R.string.wp_onboarding_two_factor_required_content),
            onEnrollClick, onSkipClick, onLearnMoreClick, contactTextType, onContactClick
        )
    }

    /** The two-step verification offer: its text, "learn more" and "contact" links and the two buttons. */
    @Composable
    private fun TwoFactorEnrollmentView(
        content: String,
        onEnrollClick: () -> Unit,
        onSkipClick: () -> Unit,
        onLearnMoreClick: (() -> Unit)?,
        contactTextType: String?,
        onContactClick: (() -> Unit)?
    ) {
        // Read once and used for every string lookup in this composable.
        val context = LocalContext.current
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            BasicBodyView(context.getString(R.string.wp_onboarding_two_factor_title), content) {
                // The learn-more link appears only when a callback is given.
                onLearnMoreClick?.let {
                    TextButton(onClick = it) { Text(context.getString(R.string.wp_onboarding_two_factor_learn_more)) }
                }
                // The contact link needs both a non-blank label and a callback; the label text
                // itself is what is shown.
                if (!contactTextType.isNullOrBlank() && onContactClick != null) {
                    TextButton(onClick = onContactClick) { Text(contactTextType) }
                }
            }
            // Enroll is primary and positive, "later" is tertiary and neutral, shown in that
            // order.
            BasicButtonView(
                listOf(
                    ButtonDetail(context.getString(R.string.wp_onboarding_two_factor_enroll), onEnrollClick,
                        CoreButton.ButtonType.STANDARD, ButtonPriority.PRIMARY, ButtonTone.POSITIVE, null),
                    ButtonDetail(context.getString(R.string.wp_onboarding_two_factor_later), onSkipClick,
                        CoreButton.ButtonType.STANDARD, ButtonPriority.TERTIARY, ButtonTone.NEUTRAL, null),
                )
            )
        }
    }
}
