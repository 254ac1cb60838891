package epic.mychart.android.library.accountsettings.accountsettings.passcode

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicBodyView

import epic.mychart.android.library.R

/**
 * Title and description of the passcode workflow.
 */
val PasscodeCapturedBodyContent: @Composable () -> Unit = {
    BasicBodyView(
        LocalContext.current.getString(R.string.wp_account_settings_manage_passcode),
        LocalContext.current.getString(R.string.wp_account_settings_manage_passcode_description)
    )
}
