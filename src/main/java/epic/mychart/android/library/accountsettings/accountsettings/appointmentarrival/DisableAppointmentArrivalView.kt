/*
 * Shows a full-screen confirmation step for turning off appointment arrival, built from the shared
 * captured workflow layout with the header image and body text defined alongside it. The confirm
 * button switches the arrival setting off, stops arrival monitoring, broadcasts the change, sets
 * an OK result on the host activity and closes the screen. The cancel button and the workflow's
 * own cancel action only close it. Callers launch the screen through makeIntent, which hosts a new
 * instance in a component activity.
 */
package epic.mychart.android.library.accountsettings.accountsettings.appointmentarrival

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.brivitra.patientengagement.core.compose.ComposableViewComponent
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicButtonView
import com.brivitra.patientengagement.core.compose.capturedworkflow.ButtonDetail
import com.brivitra.patientengagement.core.compose.capturedworkflow.CapturedWorkflowDetails
import com.brivitra.patientengagement.core.compose.capturedworkflow.CapturedWorkflowView
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager

import epic.mychart.android.library.R
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager
import epic.mychart.android.library.utilities.LocationUtil

internal class DisableAppointmentArrivalView : ComposableViewComponent() {
    @Composable
    override fun getTitle(): String {
        // The title is empty and the top bar and close button are hidden; the visible title comes
        // from the workflow details built below.
        return ""
    }

    override fun shouldShowTopBar(): Boolean = false

    override fun shouldShowCloseButton(): Boolean = false

    @Composable
    override fun ComposableContent(padding: Float) {
        Box(Modifier.fillMaxSize()) {
            CapturedWorkflowView(
                CapturedWorkflowDetails(
                    LocalContext.current.getString(R.string.wp_account_settings_disable_appointment_arrival_title),
                    HeaderImageLambda,
                    BodyTextLambda,
                    {
                        BasicButtonView(
                            listOf(
                                ButtonDetail(
                                    LocalContext.current.getString(R.string.wp_account_settings_disable_appointment_arrival_action),
                                    { finishWithArrivalSettingsChanged() },
                                    CoreButton.ButtonType.STANDARD,
                                    ButtonPriority.PRIMARY,
                                    ButtonTone.NEGATIVE,
                                    null
                                ),
                                ButtonDetail(
                                    LocalContext.current.getString(R.string.wp_generic_button_title_cancel),
                                    { getComponentHost()?.closeComponentFragment(id) },
                                    CoreButton.ButtonType.STANDARD,
                                    ButtonPriority.SECONDARY,
                                    ButtonTone.NEUTRAL,
                                    null
                                ),
                            )
                        )
                    },
                    null,
                    true,
                    onCancelButtonPressed = { getComponentHost()?.closeComponentFragment(id) },
                )
            )
        }
    }

    private fun finishWithArrivalSettingsChanged() {
        // The setting is turned off before monitoring stops and the broadcast goes out, so any
        // listener reacting to the broadcast already reads it as disabled.
        LocationUtil.setAppointmentArrivalEnabled(false)
        AppointmentArrivalMonitoringManager.stopMonitoring(requireContext())
        // Tell listeners that the arrival settings have changed
        BroadcastManager.sendLocalBroadcast(
            requireContext(),
            "epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_SETTINGS_CHANGED"
        )
        // RESULT_OK is set only on this confirm path, which lets the launching screen tell a
        // change apart from a cancel.
        activity?.setResult(Activity.RESULT_OK)
        getComponentHost()?.closeComponentFragment(id)
    }

    companion object {
        fun makeIntent(context: Context): Intent {
            // Each call wraps a new view instance, so no state carries over between launches.
            return ComponentActivity.makeIntent(context, DisableAppointmentArrivalView())
        }
    }
}
