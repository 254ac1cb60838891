/*
 * Supplies the biometric-login toggle on the account settings screen. Turning it on shows a
 * confirmation alert whose positive button starts enrollment through BiometricSetupHelper. Turning
 * it off shows a removal alert whose positive button clears the passcode data. While enrollment
 * runs, viewModel.isBusy is held true, and each of the three enrollment handlers sets it back to
 * false. The enabled state is never stored here: it is re-read from DeviceStorage and the session
 * user after removal and when the flow finishes.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI.SecondaryLoginMethod
import android.content.Context
import android.content.DialogInterface
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.utilities.AlertUtil
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.BiometricSetupHelper
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.customactivities.MyChartActivity
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.SecondaryLoginHelper
import epic.mychart.android.library.utilities.TextUtil

/**
 * A secondary login setting for biometric login
 */
internal class BiometricSettingItem(viewModel: AccountSettingsModel, context: Context)
    : SecondaryLoginSettings(viewModel, context, context.getString(R.string.wp_account_settings_use_biometrics_title), null) {

    override val loginMethod: SecondaryLoginMethod
        get() = SecondaryLoginMethod.BIOMETRIC

    override fun isAvailableOnDevice(context: Context): Boolean {
        // When the model skips its initial load, the item reports unavailable whatever the device
        // supports.
        if (viewModel.skipInitialLoad) return false

        // Both conditions must hold: passcode login must be available and BiometricUtils must
        // report biometrics usable on this context.
        return SecondaryLoginHelper.isPasscodeLoginAvailable() && BiometricUtils.isBiometricAvailable(context)
    }

    override fun isDefaultEnabled(): Boolean = false

    /**
     * True only when all three checks pass: the username saved for the current organization
     * matches the session user's name, a biometric token is stored, and DeviceStorage flags
     * biometrics as available. A stored token saved for a different signed-in user still gives
     * false.
     */
    override fun isEnabledState(): Boolean {
            val user = DeviceStorage.getUsernameForCurrentOrg()
            val hasBiometric = DeviceStorage.hasBiometricTokenForCurrentOrg()
            val biometricAvailable = DeviceStorage.isBiometricAvailable()
            return TextUtil.isSameUsername(SessionContext.currentUser()?.username, user) && hasBiometric && biometricAvailable
        }

    /**
     * This override starts enrollment instead of only redrawing, and onAddConfirmed depends on
     * that.
     */
    override fun refreshView(fragment: AccountSettingsView) {
        startBiometricEnrollment(fragment)
    }

    /**
     * Only the positive button acts. The negative button has no listener. If the fragment has no
     * activity, the alert is never shown.
     */
    override fun disableSetting(fragment: AccountSettingsView) {
        val title = fragment.requireContext().getString(R.string.wp_biometric_remove_title)
        val message = fragment.requireContext().getString(R.string.wp_biometric_remove_message)
        val alert = AlertUtil.makeAlertFragment(fragment.requireContext(),
                ContextProvider.getThemeForCurrentOrganization(), title, message, true)
        alert.addPositiveButton(fragment.requireContext().getString(R.string.wp_biometric_remove_messageposbutton), { dialog, which -> onRemoveConfirmed(fragment, dialog, which) })
        alert.addNegativeButton(fragment.requireContext().getString(R.string.wp_biometric_remove_messagenegbutton), null)
        fragment.activity?.supportFragmentManager?.let { alert.show(it, null) }
    }

    /**
     * Mirrors disableSetting: confirming leads through onAddConfirmed and refreshView to
     * startBiometricEnrollment.
     */
    override fun enableSetting(fragment: AccountSettingsView) {
        val title = fragment.requireContext().getString(R.string.wp_biometric_add_title)
        val message = fragment.requireContext().getString(R.string.wp_biometric_add_message)
        val alert = AlertUtil.makeAlertFragment(fragment.requireContext(),
                ContextProvider.getThemeForCurrentOrganization(), title, message, true)
        alert.addPositiveButton(fragment.requireContext().getString(R.string.wp_biometric_new_title), { dialog, which -> onAddConfirmed(fragment, dialog, which) })
        alert.addNegativeButton(fragment.requireContext().getString(R.string.wp_biometric_add_messagenegbutton), null)
        fragment.activity?.supportFragmentManager?.let { alert.show(it, null) }
    }

    /**
     * The dialog and which parameters are unused; they exist so the method fits the
     * button-listener lambda.
     */
    private fun onAddConfirmed(view: AccountSettingsView, dialog: DialogInterface?, which: Int) {
        refreshView(view)
    }

    private fun onRemoveConfirmed(view: AccountSettingsView, dialog: DialogInterface?, which: Int) {
        SecondaryLoginHelper.clearPasscodeData(view.requireContext())
        // The toggle is recomputed from storage rather than set to false, so it matches whatever
        // clearPasscodeData actually left behind.
        enabledState.value = isEnabledState()
    }

    fun startBiometricEnrollment(view: AccountSettingsView) {
        // Busy is set before setup starts. Each of the three handlers passed below sets it back to
        // false.
        viewModel.isBusy.value = true

        // The lambdas are passed in this order: bad-biometric error, result with an optional
        // ServiceError, then flow done.
        BiometricSetupHelper.startBiometricSetup(view.requireContext(), {
            onBadBiometricError(view)
        }, {
            onBiometricResult(view, it)
        }, {
            onBiometricFlowDone(view)
        })
    }

    private fun onBadBiometricError(view: AccountSettingsView) {
        showErrorDialog(view, R.string.wp_generic_badbiometricsecurityerror_report, R.string.wp_generic_badsecurityerrortitle)
        viewModel.isBusy.value = false
    }

    /**
     * Recomputes the toggle, reloads the model's device list, and only then clears busy.
     */
    private fun onBiometricFlowDone(view: AccountSettingsView) {
        enabledState.value = isEnabledState()
        viewModel.loadDevices(view.requireContext())
        viewModel.isBusy.value = false
    }

    /**
     * A non-null error goes to the activity's handleError. A null error shows the generic
     * add-failed message, so both branches report a failure.
     */
    private fun onBiometricResult(view: AccountSettingsView, error: ServiceError?) {
        if (error != null) {
            (view.activity as? MyChartActivity)?.handleError(error, true)
        } else {
            showErrorDialog(view, R.string.wp_add_biometric_failed)
        }
        viewModel.isBusy.value = false
    }

    /**
     * If the hosting activity is not a MyChartActivity, no message appears. With no title,
     * showErrorMessage is used; with a title, showMessageDialog is used.
     */
    fun showErrorDialog(view: AccountSettingsView, message: Int, title: Int? = null) {
        val activity = view.activity as? MyChartActivity
        if (title == null) {
            activity?.showErrorMessage(message)
        } else {
            activity?.showMessageDialog(message, title, false)
        }
    }
}
