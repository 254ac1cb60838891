/*
 * Draws the fixed appointment arrival onboarding image as the workflow header and ignores the
 * Boolean it is passed.
 */
package epic.mychart.android.library.accountsettings.accountsettings.appointmentarrival

import androidx.compose.runtime.Composable

import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicHeaderImageView

import epic.mychart.android.library.R

internal val HeaderImageLambda: @Composable (Boolean) -> Unit = { _ ->
    BasicHeaderImageView(R.drawable.appointmentarrival_onboardingimage)
}
