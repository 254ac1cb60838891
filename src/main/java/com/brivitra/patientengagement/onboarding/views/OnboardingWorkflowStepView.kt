/*
 * Renders a single onboarding step by converting an OnboardingDetails object into
 * CapturedWorkflowDetails and passing it to CapturedWorkflowView. The header, body and button
 * slots each come from the details, and a custom composable replaces the default one wherever the
 * details supply it. Buttons depend on the onboarding type. Homepage onboarding gets a column of
 * CoreButton views hosted through AndroidView. Every other type gets BasicButtonView with a
 * spinner overlay. That spinner follows a MutableState flag, and the same flag is given to a local
 * broadcast receiver and to every ButtonDetail. Progress dots come from where the step ID sits in
 * the step list.
 */
package com.brivitra.patientengagement.onboarding.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsCompat

import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicBodyView
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicButtonView
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicHeaderImageView
import com.brivitra.patientengagement.core.compose.capturedworkflow.ButtonDetail
import com.brivitra.patientengagement.core.compose.capturedworkflow.CapturedWorkflowDetails
import com.brivitra.patientengagement.core.compose.capturedworkflow.CapturedWorkflowView
import com.brivitra.patientengagement.core.compose.capturedworkflow.ClipHeaderImageView
import com.brivitra.patientengagement.core.compose.capturedworkflow.ProgressDotDetails
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.R
import com.brivitra.patientengagement.onboarding.broadcast.OnboardingLoadingIndicatorBroadcastReceiver

/**
 * Create an onboarding workflow step view using the provided details.
 *
 * @param details Onboarding details containing the title/content info.
 * @param windowInsets Optional window insets passed on to the captured workflow view.
 */
@Composable
fun OnboardingWorkflowStepView(
    details: IOnboardingComponentAPI.OnboardingDetails,
    windowInsets: WindowInsetsCompat? = null
) {
    // When minimalHeader is set, the header slot is null. Otherwise the slot lambda receives a
    // clip flag from CapturedWorkflowView and picks one of three header renderings.
    CapturedWorkflowView(
        details = CapturedWorkflowDetails(
            activityTitle = details.headerTitle,
            headerImageContent = if (details.minimalHeader) null else {
                { clipHeaderToBottom ->
                    if (details.headerImage != null) {
                        // The details' own clipHeaderToBottom flag picks the view type. The lambda
                        // parameter of the same name, which comes from the workflow view, is what
                        // reaches ClipHeaderImageView.
                        if (!details.clipHeaderToBottom) {
                            // checkNotNull restates the null check made just above. It throws
                            // IllegalStateException if this read of headerImage gives null.
                            BasicHeaderImageView(checkNotNull(details.headerImage))
                        } else {
                            ClipHeaderImageView(
                                banner = checkNotNull(details.headerImage),
                                clipToBottom = clipHeaderToBottom
                            )
                        }
                    } else {
                        // With no header image, the custom headerImageView composable is used
                        // instead. If that is null as well, the header slot draws nothing.
                        details.headerImageView?.invoke(clipHeaderToBottom)
                    }
                }
            },
            bodyContent = {
                // Show debug content if provided
                details.debugContent?.invoke()
                // Show body content
                if (details.bodyContentView != null) {
                    // A custom body view fully replaces the default caption, body and link layout.
                    // Debug content is still drawn above either one.
                    details.bodyContentView?.invoke()
                } else {
                    // This is the default body, used only when no custom body view is given.
                    GetBodyContent(details)
                }
            },
            buttonContent = {
                GetButtonContent(details)
            },
            progressDots = createProgressDetails(details),
            showCancelButton = details.showCancelButton,
            onCancelButtonPressed = details.cancelButtonAction,
            showBackButton = details.showBackButton,
            onBackButtonPressed = details.backButtonAction,
            onSystemBackButtonPressed = details.systemBackButtonAction
        ),
        customWindowInsets = windowInsets
    )
}

@Composable
private fun GetBodyContent(
    onboardingDetails: IOnboardingComponentAPI.OnboardingDetails
) {
    // A null bodyContent becomes an empty string. The bodyLink slot only has content for the
    // mid-login two-factor enrollment step, which is detected by comparing onboardingStepID with
    // that enum value's ordinal.
    BasicBodyView(
        internalHeader = onboardingDetails.bodyCaption,
        body = onboardingDetails.bodyContent ?: "",
        bodyLink = {
            // for 2FA enrollment onboarding step only.
            if (onboardingDetails.onboardingType == IOnboardingComponentAPI.OnboardingType.MIDLOGIN_ONBOARDING
                && onboardingDetails.onboardingStepID == IOnboardingComponentAPI.MidLoginOnboardingStep.TWO_FACTOR_ENROLLMENT.ordinal
            ) {
                // The context is read inside the composable link slot so the link label can be
                // resolved from resources.
                val context = LocalContext.current
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Add some additional spacing between the body content and the link
                    Spacer(modifier = Modifier.padding(4.dp))
                    // The click lambda forwards to bodyLinkAction, and does nothing if that action
                    // is null.
                    AlertDialogHelper(context.getString(R.string.wp_onboarding_two_factor_enrollment_onboarding_link)) {
                        onboardingDetails.bodyLinkAction?.invoke()
                    }
                }
            }
        }
    )
}

@Composable
private fun GetButtonContent(
    onboardingDetails: IOnboardingComponentAPI.OnboardingDetails
) {
    // Homepage onboarding uses its own native button layout, with no loading spinner. Every other
    // type uses the broadcast-driven spinner layout.
    if (onboardingDetails.onboardingType == IOnboardingComponentAPI.OnboardingType.HOMEPAGE_ONBOARDING) {
        HomePageOnboardingButtonsView(onboardingDetails)
    } else {
        OnboardingButtonsView(onboardingDetails)
    }
}

@Composable
private fun OnboardingButtonsView(
    onboardingDetails: IOnboardingComponentAPI.OnboardingDetails
) {
    // remember keeps this flag across recompositions. Both the receiver and each ButtonDetail get
    // this same state object, so changing its value redraws the spinner below.
    val showLoadingIndicator: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Wire up the loading indicator to reflect the OnboardingLoadingIndicatorBroadcastReceiver events.
    val broadcastReceiver by lazy { OnboardingLoadingIndicatorBroadcastReceiver(showLoadingIndicator) }
    // These lazy locals are created again on each recomposition. The effect below is keyed on a
    // constant, so it runs once per entry into composition, and it registers and unregisters the
    // receiver instance it captured at that time.
    val intentFilter by lazy { OnboardingLoadingIndicatorBroadcastReceiver.createIntentFilter() }
    val context = LocalContext.current
    // Registration happens when the view enters composition. onDispose unregisters the same
    // receiver when the view leaves, so it stops receiving broadcasts after that.
    DisposableEffect(true) {
        BroadcastManager.registerLocalReceiver(context, broadcastReceiver, intentFilter)

        // Provide cleanup (i.e. unregistering of the receiver)
        onDispose {
            BroadcastManager.unregisterReceiver(context, broadcastReceiver)
        }
    }

    // IntrinsicSize.Min sizes the box to the buttons' minimum intrinsic width. The spinner is
    // declared after the buttons, so it is drawn centred on top of them.
    Box(
        modifier = Modifier
            .width(IntrinsicSize.Min)
            .semantics(mergeDescendants = false) {}
    ) {
        BasicButtonView(
            buttonDetails = createButtonDetails(onboardingDetails, showLoadingIndicator)
        )
        // The spinner appears only while the shared flag is true. The buttons stay composed
        // underneath it.
        if (showLoadingIndicator.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(IntrinsicSize.Max),
                color = Color(0xFF0091EA),
                strokeWidth = 6.dp
            )
        }
    }
}

@Composable
private fun HomePageOnboardingButtonsView(
    onboardingDetails: IOnboardingComponentAPI.OnboardingDetails
) {
    // Buttons are stacked vertically: an optional how-to-video button first, then a row holding
    // the negative and positive buttons.
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Min)
            .padding(horizontal = 16.dp)
            .padding(vertical = 8.dp)
            .semantics(mergeDescendants = false) {}
    ) {
        // Show the "How-to video" button at the top if body link action is available
        if (onboardingDetails.bodyLinkAction != null) {
            // All button settings are applied inside the factory, which AndroidView runs when it
            // creates the view.
            AndroidView(
                factory = { context ->
                    CoreButton(context).apply {
                        type = CoreButton.ButtonType.STANDARD
                        text = context.getString(R.string.wp_core_onboarding_how_to_video)
                        priority = ButtonPriority.SECONDARY
                        tone = ButtonTone.NEUTRAL
                        setOnClickListener {
                            // The safe call reads bodyLinkAction again at click time rather than
                            // relying on the check made at composition.
                            onboardingDetails.bodyLinkAction?.invoke()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )

            // Add some spacing between the "How-to video" button and the other buttons
            Spacer(modifier = Modifier.padding(vertical = 4.dp))
        }

        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Show the negative button if its action is available and the back button is shown
            if (onboardingDetails.negativeButtonAction != null && onboardingDetails.showBackButton) {
                // The negative button needs both a non-null action and showBackButton to be true.
                // Each button in the row has weight 1f, so two buttons split the width evenly and
                // a lone positive button fills it.
                AndroidView(
                    factory = { context ->
                        CoreButton(context).apply {
                            type = CoreButton.ButtonType.STANDARD
                            text = onboardingDetails.negativeButtonText
                            priority = ButtonPriority.SECONDARY
                            tone = ButtonTone.NEUTRAL
                            setOnClickListener {
                                onboardingDetails.negativeButtonAction?.invoke()
                            }
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                )
                // Add some spacing between the negative and positive buttons
                Spacer(modifier = Modifier.padding(horizontal = 4.dp))
            }
            // The positive button is always shown. Its action is invoked without a safe call
            // because positiveButtonAction is a non-null type.
            AndroidView(
                factory = { context ->
                    CoreButton(context).apply {
                        type = CoreButton.ButtonType.STANDARD
                        text = onboardingDetails.positiveButtonText
                        priority = ButtonPriority.PRIMARY
                        tone = ButtonTone.POSITIVE
                        setOnClickListener {
                            onboardingDetails.positiveButtonAction.invoke()
                        }
                    }
                },
                modifier = Modifier
                    .weight(1f)
            )
        }
    }
}

/**
 * Returns null, meaning no dots, when the progress indicator is turned off or when there is no
 * step list.
 */
private fun createProgressDetails(onboardingDetails: IOnboardingComponentAPI.OnboardingDetails): ProgressDotDetails? {
    if (!onboardingDetails.showProgressIndicator) {
        return null
    }
    return if (onboardingDetails.onboardingSteps != null) {
        // currentStep is the position of the step ID in the list. For steps [3, 5, 7] and ID 5,
        // that gives currentStep 1 and totalSteps 3. An ID that is not in the list gives -1.
        ProgressDotDetails(
            currentStep = checkNotNull(onboardingDetails.onboardingSteps).indexOf(onboardingDetails.onboardingStepID),
            totalSteps = checkNotNull(onboardingDetails.onboardingSteps).size
        )
    } else {
        null
    }
}

// The positive button is always shown; the negative one only when it has non-blank text.
private fun createButtonDetails(
    onboardingDetails: IOnboardingComponentAPI.OnboardingDetails,
    showLoadingIndicator: MutableState<Boolean>
): List<ButtonDetail> {
    // Order matters here: the positive button is added first and the negative button after it.
    // Both receive the same loading flag.
    val buttonDetails = ArrayList<ButtonDetail>()
    // Every button in this list uses the STANDARD type, and only priority and tone differ between
    // them.
    val buttonType = CoreButton.ButtonType.STANDARD
    buttonDetails.add(
        ButtonDetail(
            onboardingDetails.positiveButtonText,
            onboardingDetails.positiveButtonAction,
            buttonType,
            ButtonPriority.PRIMARY,
            ButtonTone.POSITIVE,
            showLoadingIndicator
        )
    )
    // A null, empty or whitespace-only negative text skips the button. If the text is present but
    // the action is null, the fallback gives an empty lambda, so tapping the button does nothing.
    if (!onboardingDetails.negativeButtonText.isNullOrBlank()) {
        buttonDetails.add(
            ButtonDetail(
                onboardingDetails.negativeButtonText ?: "",
                onboardingDetails.negativeButtonAction ?: {},
                buttonType,
                onboardingDetails.negativeButtonPriority,
                onboardingDetails.negativeButtonTone,
                showLoadingIndicator
            )
        )
    }
    // The result holds either one or two entries, always with the positive button first.
    return buttonDetails
}
