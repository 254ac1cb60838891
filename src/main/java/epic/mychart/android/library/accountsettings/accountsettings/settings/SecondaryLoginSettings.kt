package epic.mychart.android.library.accountsettings.accountsettings.settings

import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI.SecondaryLoginMethod
import android.content.Context
import android.content.DialogInterface
import androidx.activity.result.ActivityResult
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.utilities.AlertUtil
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.SecondaryLoginHelper
import epic.mychart.android.library.utilities.TextUtil

/**
 * Base for passcode and biometric login settings. A toggle is blocked while another user's login
 * or a saved COVID token belongs to a different user.
 */
abstract class SecondaryLoginSettings(viewModel: AccountSettingsModel, context: Context, title: String, description: String?)
    : SettingsItemBase(viewModel,context, title, description) {
    /**
     * Refreshes the on state and reloads the devices whenever a launched screen returns.
     */
    val resultListener: (ActivityResult) -> Unit = { result -> refreshOnResult(viewModel, context, result) }

    /**
     * These abstract calls run from this constructor before subclass properties are set.
     * Implementations must not rely on their own constructor state.
     */
    init {
        enabledState.value = isEnabledState()
        // Hidden when the method is on by default.
        visibleState.value = !isDefaultEnabled()
    }

    private fun refreshOnResult(model: AccountSettingsModel, context: Context, result: ActivityResult) {
        enabledState.value = isEnabledState()
        model.loadDevices(context)
    }

    /**
     * The type of secondary login that this settings item represents
     */
    abstract val loginMethod: SecondaryLoginMethod

    /**
     * True if default enabled state, otherwise false
     */
    abstract fun isDefaultEnabled(): Boolean

    /**
     * True current settings state is enabled, otherwise false
     */
    abstract fun isEnabledState(): Boolean

    /**
     * Determines if the covid pre login restricted access token has been saved for a user on a mismatch of usernames.
     */
    fun isCovidTokenMismatch(): Boolean {

        // False unless the authentication component and the current server both exist and a token
        // is stored for this org. Then true when the token's username differs from the current
        // user's.
        val componentAPIProvider = ComponentAPIProvider.getComponentAPIProvider()
        val authenticationComponentAPI = componentAPIProvider.get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java)
        val currentServer = WebServer.currentServer
        if (authenticationComponentAPI != null && currentServer != null && authenticationComponentAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, currentServer.orgId)) {
            val savedToken = authenticationComponentAPI.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus)
            val currentUser = SessionContext.getCurrentUser()

            return (!TextUtil.areEqual(currentUser?.username, savedToken?.username))
        }

        return false
    }

    /**
     * Determines if secondary login is in use on a multiple user in one device scenario where the usernames dont match.
     */
    fun isUserMismatch(): Boolean {
        // False when no username is saved. Otherwise true when it differs from the current user's.
        return !TextUtil.isEmpty(DeviceStorage.getSavedUsername()) &&
                !TextUtil.areEqual(SessionContext.getCurrentUser()?.username, DeviceStorage.getSavedUsername())
    }

    /**
     * Removes the covid pre login restricted access token from the device
     */
    fun removeCovidToken() {
        val componentAPIProvider = ComponentAPIProvider.getComponentAPIProvider()
        val authenticationComponentAPI = componentAPIProvider.get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java) ?: return
        authenticationComponentAPI.removeRestrictedAccessTokenFromDevice(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus)
    }

    /**
     * The method must also be available on the device, not just the secondary login switch being
     * on.
     */
    override fun isAvailable(context: Context): Boolean {
        if (!SecondaryLoginHelper.isSecondaryLoginWithoutPasswordEnabled())
            return false

        return isAvailableOnDevice(context)
    }

    /**
     * Returns true if the feature is available on the device. This is called by isAvailable after checking if secondary
     * login is enabled.
     *
     * [Context] the current context of the application (ex. activity)
     */
    abstract fun isAvailableOnDevice(context: Context): Boolean

    override fun applyToggle(fragment: AccountSettingsView, enabled: Boolean) {
        // Read once so the dialog text and the token removal use the same answer.
        var doesCovidTokenMismatch = isCovidTokenMismatch()
        if (!isUserMismatch() && !doesCovidTokenMismatch) {
            if (enabled)
                enableSetting(fragment)
            else
                disableSetting(fragment)
        } else {
            showInUseDialog(fragment, doesCovidTokenMismatch)
        }
    }

    override fun isEnabled(context: Context): Boolean {
        return isEnabledState()
    }

    /**
     * Enables the feature in the device settings
     */
    abstract fun enableSetting(fragment: AccountSettingsView)

    /**
     * Disables the feature in the device settings
     */
    abstract fun disableSetting(fragment: AccountSettingsView)

    /**
     * Show a dialog when secondary login is set up for a different username.
     */
    fun showInUseDialog(view: AccountSettingsView, doesCovidTokenMismatch: Boolean) {
        val alertFragment: AlertUtil.AlertDialogFragment

        // The wording depends on whether biometrics are available on the device, not on
        // loginMethod. Only the button text follows loginMethod.
        val message = if (BiometricUtils.isBiometricAvailable(view.requireContext())) {
            if (doesCovidTokenMismatch) {
                view.requireContext().getString(R.string.wp_secondarylogin_inuse_message_and_covid_rat, view.requireContext().getString(R.string.wp_core_biometrics_label), WebServer.currentServer?.myChartBrandName)
            } else {
                view.requireContext().getString(R.string.wp_secondarylogin_inuse_message, WebServer.currentServer?.myChartBrandName)
            }
        } else {
            if (doesCovidTokenMismatch) {
                view.requireContext().getString(R.string.wp_passcode_login_inuse_message_and_covid_rat, WebServer.currentServer?.myChartBrandName)
            } else {
                view.requireContext().getString(R.string.wp_passcode_login_inuse_message, WebServer.currentServer?.myChartBrandName)
            }
        }
        val secondaryLoginName = when(loginMethod) {
            SecondaryLoginMethod.PASSCODE -> view.requireContext().getString(R.string.wp_secondarylogin_inuse_setnew_passcode)
            SecondaryLoginMethod.BIOMETRIC -> view.requireContext().getString(R.string.wp_secondarylogin_inuse_setnew_biometric)
        }

        alertFragment = AlertUtil.makeAlertFragment(view.requireContext(), ContextProvider.getThemeForCurrentOrganization(), view.requireContext().getString(R.string.wp_secondarylogin_inuse_title), message, true)
        // Resets secondary login and reloads devices. The COVID token is removed only when it was
        // part of the mismatch. The subclass then resets its own states.
        alertFragment.addPositiveButton(secondaryLoginName, DialogInterface.OnClickListener { dialogInterface, i ->
            disableFeature(view.requireContext())
            if (doesCovidTokenMismatch) {
                removeCovidToken()
            }
            refreshView(view)
        })
        alertFragment.addNegativeButton(view.requireContext().getString(R.string.wp_secondarylogin_inuse_cancel), null)

        // Nothing is shown if the view is not attached to an activity.
        view.activity?.let { alertFragment.show(it.supportFragmentManager, null) }
    }

    /**
     * A function called to refresh the view after the in use dialog has been accepted. It should reset the states
     */
    abstract fun refreshView(view: AccountSettingsView)

    /**
     * Resets secondary login and reloads the devices
     */
    private fun disableFeature(context: Context) {
        SecondaryLoginHelper.resetSecondaryLogin(context)
        viewModel.loadDevices(context)
    }
}
