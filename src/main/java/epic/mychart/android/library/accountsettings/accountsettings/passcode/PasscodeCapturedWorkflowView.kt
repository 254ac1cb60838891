/*
 * A full-screen Compose component where the user types a four-digit passcode twice. The save
 * button builds a PasscodeCapturedInvoker with the component, a coroutine scope and the three form
 * states. handleAction takes the same arguments, checks the pair, and launches savePasscode in the
 * given scope. savePasscode stores the passcode at once when the device already holds a token for
 * the signed-in user. Otherwise it first calls AccountSettingsFeatures.addDevice and keeps the
 * returned token. isSaving locks both fields while that call runs, and errorState carries the
 * message shown under them.
 */
package epic.mychart.android.library.accountsettings.accountsettings.passcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.brivitra.patientengagement.core.compose.ComposableViewComponent
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.capturedworkflow.BasicButtonView
import com.brivitra.patientengagement.core.compose.capturedworkflow.ButtonDetail
import com.brivitra.patientengagement.core.compose.capturedworkflow.CapturedWorkflowDetails
import com.brivitra.patientengagement.core.compose.capturedworkflow.CapturedWorkflowView
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.AddDeviceResponse
import epic.mychart.android.library.accountsettings.Device
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.KeyStorage
import epic.mychart.android.library.utilities.TextUtil
import epic.mychart.android.library.utilities.XmlParserUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The captured workflow that sets up (New) or changes (Update) the passcode used to sign in on
 * this device. A new passcode links this device to the account when it holds no sign-in token for
 * the user yet. Finishing sets RESULT_OK on the host activity.
 */
class PasscodeCapturedWorkflowView : ComposableViewComponent() {

    /** Whether the workflow sets up a first passcode or replaces the current one. */
    enum class PasscodeSettingType {
        New,
        Update
    }

    companion object {
        private const val EXTRA_SETTING_TYPE = "PasscodeCapturedWorkflowView#EXTRA_SETTING_TYPE"
        /**
         * The field filter and handleAction share this length, and it is also the format argument
         * of the invalid-passcode message.
         */
        private const val PASSCODE_LENGTH = 4

        @JvmStatic
        fun createIntent(context: Context, settingType: PasscodeSettingType): Intent {
            val view = PasscodeCapturedWorkflowView()
            // The type travels as an enum constant's name in the component's arguments, and
            // settingType reads it back.
            view.arguments = Bundle().apply { putString(EXTRA_SETTING_TYPE, settingType.name) }
            return ComponentActivity.makeIntent(context, view)
        }

        /**
         * Checks the entered passcode and its confirmation; a valid passcode is saved, otherwise
         * the error state gets the message to show.
         */
        @JvmStatic
        fun handleAction(
            view: PasscodeCapturedWorkflowView,
            scope: CoroutineScope,
            passcodeState: MutableState<String>,
            confirmState: MutableState<String>,
            errorState: MutableState<String?>
        ): Any? {
            // Without an attached context no message can be built, so nothing is checked or saved.
            // Both exits return null, so the result carries nothing.
            val context = view.context ?: return null
            val passcode = passcodeState.value
            errorState.value = when {
                // The fields already keep only digits, up to four, so this check mainly catches
                // short input. For example, '123' fails here, while '1234' confirmed as '1243'
                // fails the mismatch check instead.
                passcode.length != PASSCODE_LENGTH || !passcode.all { it.isDigit() } ->
                    context.getString(R.string.wp_passcode_setup_invalid, PASSCODE_LENGTH)
                passcode != confirmState.value -> context.getString(R.string.wp_passcode_setup_mismatch)
                else -> null
            }
            // Only a null error, meaning both checks passed, starts the save.
            if (errorState.value == null) {
                scope.launch { view.savePasscode(passcode, errorState) }
            }
            return null
        }
    }

    /**
     * With no arguments or no stored entry, the type is New. A stored name that matches no
     * constant makes valueOf throw.
     */
    private val settingType: PasscodeSettingType
        get() = arguments?.getString(EXTRA_SETTING_TYPE)?.let { PasscodeSettingType.valueOf(it) } ?: PasscodeSettingType.New

    /**
     * PasscodeField reads this state, so both fields are disabled while addDevice is outstanding
     * and enabled again by either callback.
     */
    private val isSaving = mutableStateOf(false)

    /**
     * Stores the passcode once this device holds a sign-in token for the user, asking the server
     * for one first when it does not.
     */
    private fun savePasscode(passcode: String, errorState: MutableState<String?>) {
        // If the component has no context, nothing is stored.
        val context = context ?: return
        // The device token and the passcode are stored encrypted with the token key.
        KeyStorage.prepareKey("MyChart_TokenKey", false)
        // hasToken needs a stored token and a stored username that TextUtil.isSameUsername matches
        // to the signed-in user. A token stored for another username counts as none.
        val username = SessionContext.getCurrentUser()?.username
        val hasToken = !TextUtil.isNullOrEmpty(DeviceStorage.getCurrentToken()) &&
                TextUtil.isSameUsername(username, DeviceStorage.getUsernameForCurrentOrg())
        if (hasToken) {
            // With a matching token, no server call is needed and the passcode is stored
            // immediately.
            finishWithPasscode(context, username, passcode)
            return
        }
        isSaving.value = true
        // Reaching here means the stored token is empty or belongs to another username, and that
        // token is sent as it is.
        AccountSettingsFeatures.addDevice(username, "", DeviceStorage.getCurrentToken(), object : AccountSettingsFeatures.AddDeviceCallback {
            override fun onSuccess(response: String) {
                isSaving.value = false
                // An empty reply is not parsed. The status check below then sees null and reports
                // failure.
                val addDeviceResponse = if (TextUtil.isNullOrEmpty(response)) null
                    else XmlParserUtil.parseResponse(response, "AddDeviceResponse", AddDeviceResponse::class.java)
                // Only ADD_DEVICE_SUCCEEDED saves the returned token, marks the device saved and
                // stores the passcode. Any other status, or no response, keeps the screen open
                // with the failure message.
                if (addDeviceResponse?.getStatus() == AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED) {
                    DeviceStorage.saveTokenForCurrentOrg(addDeviceResponse.getAuthenticationToken())
                    Device.setDeviceSaved(true)
                    finishWithPasscode(context, username, passcode)
                } else {
                    errorState.value = context.getString(R.string.wp_passcode_setup_failed)
                }
            }

            override fun onError(errorInfo: ServiceError) {
                isSaving.value = false
                errorState.value = context.getString(R.string.wp_passcode_setup_failed)
            }
        })
    }

    private fun finishWithPasscode(context: Context, username: String?, passcode: String) {
        // The username is stored with the passcode. The host activity then gets RESULT_OK, and
        // this component asks its host to close it.
        DeviceStorage.setUsername(username)
        DeviceStorage.setPasscode(context, passcode)
        activity?.setResult(Activity.RESULT_OK)
        getComponentHost()?.closeComponentFragment(id)
    }

    /**
     * Empty because the top bar is hidden; the title is drawn inside the captured workflow
     * instead.
     */
    @Composable
    override fun getTitle(): String = ""

    override fun shouldShowTopBar(): Boolean = false

    override fun shouldShowCloseButton(): Boolean = false

    @Composable
    override fun ComposableContent(maxScrollLength: Float) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The three states are remembered across recompositions and handed on as MutableState
        // objects, so the save path can update what this form shows.
        val passcodeState = remember { mutableStateOf("") }
        val confirmState = remember { mutableStateOf("") }
        val errorState = remember { mutableStateOf<String?>(null) }
        // Update gets its own title, and New uses the manage-passcode string.
        val title = if (settingType == PasscodeSettingType.Update) {
            context.getString(R.string.wp_passcode_setup_update_title)
        } else {
            context.getString(R.string.wp_account_settings_manage_passcode)
        }
        Box(Modifier.fillMaxSize()) {
            CapturedWorkflowView(
                CapturedWorkflowDetails(
                    title,
                    PasscodeCapturedImageContent,
                    {
                        Column {
                            PasscodeCapturedBodyContent()
                            PasscodeField(passcodeState, context.getString(R.string.wp_passcode_setup_enter))
                            PasscodeField(confirmState, context.getString(R.string.wp_passcode_setup_confirm))
                            errorState.value?.let { error ->
                                MyChartText(text = error, modifier = Modifier.padding(8.dp), color = Color.Red, ramp = FontRamp.Subtle)
                            }
                        }
                    },
                    {
                        // Save is the only button. Cancelling closes the component without setting
                        // a result.
                        BasicButtonView(
                            listOf(
                                ButtonDetail(
                                    context.getString(R.string.wp_passcode_setup_save),
                                    { PasscodeCapturedInvoker(this@PasscodeCapturedWorkflowView, scope, passcodeState, confirmState, errorState).invoke() },
                                    CoreButton.ButtonType.STANDARD,
                                    ButtonPriority.PRIMARY,
                                    ButtonTone.POSITIVE,
                                    null
                                )
                            )
                        )
                    },
                    null,
                    true,
                    onCancelButtonPressed = { getComponentHost()?.closeComponentFragment(id) }
                )
            )
        }
    }

    @Composable
    private fun PasscodeField(state: MutableState<String>, label: String) {
        // Every change is cut down to digits and then to four characters, so pasting '12-345'
        // gives '1234'. The entry is masked, and the field is disabled while isSaving is true.
        OutlinedTextField(
            value = state.value,
            onValueChange = { entered -> state.value = entered.filter { it.isDigit() }.take(PASSCODE_LENGTH) },
            label = { Text(label) },
            singleLine = true,
            enabled = !isSaving.value,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth().padding(8.dp)
        )
    }
}
