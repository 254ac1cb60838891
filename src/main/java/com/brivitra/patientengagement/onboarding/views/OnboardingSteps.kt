package com.brivitra.patientengagement.onboarding.views

import androidx.compose.runtime.Composable
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI

/** Shows one step of an onboarding workflow (pre-login, mid-login or home page). */
@Composable
fun renderWorkflowStep(details: IOnboardingComponentAPI.OnboardingDetails) {
    OnboardingWorkflowStepView(details)
}

/** Shows the welcome step, where the user accepts the app's documents; [acceptAction] runs on access. */
@Composable
fun showOnboardingWelcome(acceptAction: () -> Unit) {
    OnboardingWelcomeView(acceptAction = acceptAction)
}
