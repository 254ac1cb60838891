package epic.mychart.android.library.accountsettings.accountsettings.passcode

import androidx.compose.runtime.Composable

import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicHeaderImageView

import epic.mychart.android.library.R

/**
 * Header image of the passcode workflow.
 */
val PasscodeCapturedImageContent: @Composable (Boolean) -> Unit = {
    BasicHeaderImageView(R.drawable.wp_passcode_captured_workflow)
}
