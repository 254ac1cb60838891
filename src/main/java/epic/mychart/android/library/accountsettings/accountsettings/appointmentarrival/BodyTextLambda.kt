/*
 * Supplies the body of the disable appointment arrival screen: a header plus a description with
 * the application name filled into the description string.
 */
package epic.mychart.android.library.accountsettings.accountsettings.appointmentarrival

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicBodyView

import epic.mychart.android.library.R
import epic.mychart.android.library.customobjects.MyChartManager

/**
 * Reads LocalContext, so it can only run inside composition.
 */
internal val BodyTextLambda: @Composable () -> Unit = {
    BasicBodyView(
        LocalContext.current.getString(R.string.wp_account_settings_disable_appointment_arrival_header),
        LocalContext.current.getString(
            R.string.wp_account_settings_disable_appointment_arrival_description, MyChartManager.getApplicationName(
                LocalContext.current
            )
        )
    )
}
