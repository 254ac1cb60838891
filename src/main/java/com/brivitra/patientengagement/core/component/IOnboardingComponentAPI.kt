package com.brivitra.patientengagement.core.component

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.view.WindowInsetsCompat

import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone

/**
 * Exposes core and module features for onboarding component.
 */
interface IOnboardingComponentAPI : IComponentAPI {

    /**
     * Shows a loading indicator for onboarding steps.
     *
     * @param context Context of caller
     */
    fun showOnboardingLoadingIndicator(context: Context)

    /**
     * Hides the loading indicator for onboarding steps.
     *
     * @param context Context of caller
     */
    fun hideOnboardingLoadingIndicator(context: Context)

    /**
     * Gets Intent to launch the Org Terms & Conditions Activity.
     *
     * @param context Context of caller
     */
    fun getOrgTermsConditionsActivityIntent(context: Context): Intent

    /**
     * Gets Intent to launch the Pre Login Activity.
     *
     * @param context Context of caller
     */
    fun getPreLoginActivityIntent(context: Context): Intent

    /**
     * Gets Intent to launch the Push Notification Setup Activity.
     *
     * @param context Context of caller
     */
    fun getPushNotificationSetupActivityIntent(context: Context): Intent

    /**
     * Gets Intent to launch the Secondary Login Setup Activity.
     *
     * @param context Context of caller
     */
    fun getSecondaryLoginSetupActivityIntent(context: Context): Intent

    /**
     * Update the mid login onboarding steps list.
     *
     * @param midLoginOnboardingSteps The list of all mid login onboarding steps
     */
    fun updateMidLoginOnboardingSteps(midLoginOnboardingSteps: ArrayList<MidLoginOnboardingStep>)

    /**
     * Interface to get callback when Biometrics have been enabled.
     */
    interface IOnEnableBiometricsListener {
        /**
         * When Enabling Biometrics Succeeded.
         */
        fun onSucceeded()

        /**
         * When Enabling Biometrics Failed.
         */
        fun onFailed()
    }

    /**
     * Interface to get callback when org TOC have been retrieved.
     */
    interface IOnGetOrgTermsConditionsListener {
        /**
         * When Getting Org TOC Succeeded.
         *
         * @param orgTermsAndConditionsHtml Org TOC content
         */
        fun onSucceeded(orgTermsAndConditionsHtml: String)

        /**
         * When Getting Org TOC Failed.
         */
        fun onFailed()
    }

    /**
     * Interface to get callback when org TOC have been accepted.
     */
    interface IOnAcceptOrgTermsConditionsListener {
        /**
         * When Accepting Org TOC Succeeded.
         */
        fun onSucceeded()

        /**
         * When Accepting Org TOC Failed.
         */
        fun onFailed()
    }

    /**
     * Types of onboarding in the app.
     */
    enum class OnboardingType {
        /**
         * Pre-login onboarding.
         */
        PRELOGIN_ONBOARDING,
        /**
         * Mid-login onboarding.
         */
        MIDLOGIN_ONBOARDING,
        /**
         * Homepage onboarding. Constant ordinals follow declaration order, so inserting or
         * reordering constants here changes ordinal and values() order for any code that stores or
         * compares them.
         */
        HOMEPAGE_ONBOARDING,
        /**
         * HealthConnect onboarding.
         */
        HEALTH_CONNECT_ONBOARDING
    }

    /**
     * Pre-Login onboarding steps.
     */
    enum class PreLoginOnboardingStep : OnboardingStep {
        /**
         * Welcome step for pre-login onboarding screen.
         */
        WELCOME,

        /**
         * Notification toggle step for pre-login onboarding screen.
         */
        NOTIFICATIONS,

        /**
         * Location toggle step for pre-login onboarding screen.
         */
        LOCATION,

        /**
         * Organization selection step for pre-login onboarding screen.
         */
        ORG_SELECTION
    }

    /**
     * Mid-Login onboarding steps.
     */
    enum class MidLoginOnboardingStep : OnboardingStep {
        /**
         * Two-factor Authentication step for mid-login onboarding screen.
         */
        TWO_FACTOR_ENROLLMENT,

        /**
         * Required Password Reset step for mid-login onboarding screen.
         */
        REQUIRED_PASSWORD_RESET,

        /**
         * Org Terms and Condition step for mid-login onboarding screen.
         */
        ORG_TERMS_CONDITIONS,

        /**
         * Secondary Login Setup step for mid-login onboarding screen.
         */
        SECONDARY_LOGIN_SETUP,

        /**
         * Home page welcome step for mid-login onboarding screen.
         */
        HOME_PAGE_WELCOME,

        /**
         * Push notifications set-up step for mid-login onboarding screen.
         */
        SELF_SUBMITTED_PUSH_NOTIFICATIONS_SETUP
    }

    /**
     * HealthConnect Onboarding step for onboarding screen.
     */
    enum class HealthConnectOnboardingStep : OnboardingStep {
        /**
         * Welcome step for health connect onboarding screen.
         */
        HEALTH_CONNECT,
    }

   /**
     * Data class to encapsulate the details of an onboarding step.
     *
     * This data class provides a comprehensive set of parameters to configure the UI and behavior
     * of an onboarding screen, allowing for flexibility in presentation and interaction.
     *
     * @property onboardingStepID The ID of the onboarding step this detail object represents.
     * @property headerTitle The primary title displayed in the header of the onboarding screen.
     * @property headerImageView A slot for a Composable View to be displayed in the header.
     * @property headerImage An optional drawable resource ID for an image to be displayed in the header.
     * @property clipHeaderToBottom If true, the header view will be clipped to the size of its content.
     * @property minimalHeader If true, the header will be displayed in a minimal layout.
     * @property bodyCaption An optional caption to be displayed above the main body content.
     * @property bodyContent The primary text content for the main body of the screen.
     * @property bodyContentView A slot to provide a custom Composable View for the body content.
     * @property bodyLinkAction An optional action to be invoked when a link within the body is clicked.
     * @property debugContent A slot to provide custom Composable View for debug-related content.
     * @property positiveButtonText The text to be displayed on the primary (positive) button.
     * @property negativeButtonText An optional text for the secondary (negative) button.
     * @property positiveButtonAction The action to be executed when the positive button is clicked.
     * @property negativeButtonAction An optional action for the negative button.
     * @property negativeButtonPriority The priority of the negative button, which influences its visual styling.
     * @property negativeButtonTone The tone of the negative button, determining its color scheme.
     * @property showBackButton If true, a back button is displayed in the navigation bar.
     * @property backButtonAction An optional, custom action for the back button.
     * @property showCancelButton If true, a cancel button is displayed in the navigation bar.
     * @property cancelButtonAction An optional, custom action for the cancel button.
     * @property systemBackButtonAction An optional action to override system bar back button behavior.
     * @property showProgressIndicator If true, a progress indicator is shown.
     * @property onboardingType The type of onboarding flow (e.g., pre-login, homepage, health connect).
     * @property onboardingSteps An optional list of step IDs to be displayed in a progress indicator.
     */
    data class OnboardingDetails(
        val onboardingStepID: Int,
        val headerTitle: String,
        val headerImageView: (@Composable (Boolean) -> Unit)? = null,
        val headerImage: Int? = null,
        val clipHeaderToBottom: Boolean = false,
        val minimalHeader: Boolean = false,
        val bodyCaption: String? = null,
        val bodyContent: String? = null,
        val bodyContentView: (@Composable () -> Unit)? = null,
        val bodyLinkAction: (() -> Unit)? = null,
        /**
         * Composable for debug-related content.
         */
        val debugContent: (@Composable () -> Unit)? = null,
        val positiveButtonText: String,
        val negativeButtonText: String? = null,
        val positiveButtonAction: () -> Unit,
        val negativeButtonAction: (() -> Unit)? = null,
        val negativeButtonPriority: ButtonPriority = ButtonPriority.TERTIARY,
        val negativeButtonTone: ButtonTone = ButtonTone.NEUTRAL,
        val showBackButton: Boolean = false,
        val backButtonAction: (() -> Unit)? = null,
        val showCancelButton: Boolean = false,
        val cancelButtonAction: (() -> Unit)? = null,
        val systemBackButtonAction: (() -> Unit)? = null,
        val showProgressIndicator: Boolean,
        val onboardingType: OnboardingType,
        var onboardingSteps: List<Int>? = null,
    ) {
        /**
         * A step described as the pre-login screens do: the screen title doubles as the image's
         * description, the [title] heads the body, and the optional secondary button is the
         * negative one. The progress dots show when [visibleProgressBarDotIndexes] is given.
         * [showOnboardingLoadingOverlay] is accepted for those screens; the buttons always show the
         * loading indicator while the step's broadcaster asks for it.
         */
        constructor(
            onboardingStep: Int,
            imageContentDescription: String,
            imageResource: Int,
            title: String,
            body: String,
            primaryButtonTitle: String,
            primaryButtonAction: () -> Unit,
            secondaryButtonTitle: String? = null,
            secondaryButtonAction: (() -> Unit)? = null,
            buttonPriority: ButtonPriority = ButtonPriority.TERTIARY,
            showOnboardingLoadingOverlay: Boolean = false,
            onboardingType: OnboardingType,
            visibleProgressBarDotIndexes: List<Int>? = null,
        ) : this(
            onboardingStepID = onboardingStep,
            headerTitle = imageContentDescription,
            headerImage = imageResource,
            bodyCaption = title,
            bodyContent = body,
            positiveButtonText = primaryButtonTitle,
            positiveButtonAction = primaryButtonAction,
            negativeButtonText = secondaryButtonTitle,
            negativeButtonAction = secondaryButtonAction,
            negativeButtonPriority = buttonPriority,
            showProgressIndicator = visibleProgressBarDotIndexes != null,
            onboardingType = onboardingType,
            onboardingSteps = visibleProgressBarDotIndexes,
        )

        /**
         * A step described as the mid-login set-up screens do: a screen [title] and [image], a
         * heading ([titleText]) and text, a positive and a cancel button, and progress dots.
         */
        constructor(
            step: Int,
            title: String,
            image: Int,
            titleText: String,
            contentText: String,
            positiveButtonText: String,
            cancelButtonText: String?,
            positiveButtonClickListener: () -> Unit,
            cancelButtonClickListener: (() -> Unit)?,
            showDots: Boolean,
            type: OnboardingType,
            progressDots: List<Int>?,
        ) : this(
            onboardingStepID = step,
            headerTitle = title,
            headerImage = image,
            bodyCaption = titleText,
            bodyContent = contentText,
            positiveButtonText = positiveButtonText,
            positiveButtonAction = positiveButtonClickListener,
            negativeButtonText = cancelButtonText,
            negativeButtonAction = cancelButtonClickListener,
            showProgressIndicator = showDots,
            onboardingType = type,
            onboardingSteps = progressDots,
        )
    }

    /**
     * Marker with no members, implemented by PreLoginOnboardingStep, MidLoginOnboardingStep and
     * HealthConnectOnboardingStep so one type can hold a step from any flow. Code holding an
     * OnboardingStep needs an is-check or when to tell which flow it belongs to. OnboardingDetails
     * does not use this type: its onboardingStepID and onboardingSteps are plain Int values.
     */
    interface OnboardingStep

    /**
     * Both constants are const val, so their values are inlined into callers at compile time; a
     * module built against an older value keeps that value until it is recompiled.
     * BROADCAST_NAMESPACE ends with a dot so an event name can be appended directly to form a full
     * action string, and every sender and receiver must build that action the same way or
     * broadcasts will not match. EXTRA_MID_LOGIN_PROGRESS_DOTS is an Intent extra key and is
     * matched by exact string, so the writer and reader must both use this constant rather than a
     * copied literal.
     */
    companion object {
        /**
         * Common namespace for all onboarding broadcast events.
         */
        const val BROADCAST_NAMESPACE: String = "com.brivitra.patientengagement.onboarding.broadcast."

        /**
         * Name of the extra for the Mid-Login Onboarding progress indicator dots.
         */
        const val EXTRA_MID_LOGIN_PROGRESS_DOTS: String = "IOnboardingComponentAPI#EXTRA_MID_LOGIN_PROGRESS_DOTS"
    }

    /**
     * Creates the onboarding UI.
     *
     * @param onboardingDetails The details of the onboarding step to be displayed.
     */
    @Composable
    fun OnboardingStepView(onboardingDetails: OnboardingDetails)

    /**
     * Creates the onboarding UI.
     *
     * @param onboardingDetails The details of the onboarding step to be displayed.
     * @param windowInsets Window insets for the onboarding UI.
     */
    @Composable
    fun OnboardingStepView(onboardingDetails: OnboardingDetails, windowInsets: WindowInsetsCompat)

    /**
     * Creates the 2fa enrollment UI.
     *
     * @param onEnrollClick Click action for Enroll Now button
     * @param onSkipClick Click action for Enroll Later button
     * @param onLearnMoreClick Click action for learn more link
     * @param contactTextType Text explaining who to contact for help.
     * @param onContactClick Click action for contact org link
     */
    @Composable
    fun TwoFactorEnrollmentOptionalView(
        onEnrollClick: () -> Unit,
        onSkipClick: () -> Unit,
        onLearnMoreClick: (() -> Unit)?,
        contactTextType: String?,
        onContactClick: (() -> Unit)?
    )

    /**
     * Creates the 2fa enrollment UI.
     *
     * @param onEnrollClick Click action for Enroll Now button
     * @param onSkipClick Click action for Enroll Later button
     * @param onLearnMoreClick Click action for learn more link
     * @param contactTextType Text explaining who to contact for help.
     * @param onContactClick Click action for contact org link
     */
    @Composable
    fun TwoFactorEnrollmentRequiredView(
        onEnrollClick: () -> Unit,
        onSkipClick: () -> Unit,
        onLearnMoreClick: (() -> Unit)?,
        contactTextType: String?,
        onContactClick: (() -> Unit)?
    )
}
