/*
 * A change-password row whose title comes from CustomStrings. Its value line shows when the
 * password was last changed. Selecting the row runs a CHANGE_PASSWORD deep link for the session
 * user. The value text is computed during construction and recomputed on every updateEnabled, both
 * times from the model's patient preferences.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import com.brivitra.patientengagement.core.utilities.DateUtil
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.GetPatientPreferencesResponse
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.general.CustomStrings
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.general.SessionContext
import java.util.Date

/**
 * A setting item for "Change Password"
 */
internal class PasswordResetSettingItem(viewModel: AccountSettingsModel, context: Context)
    : TitledSettingItem(viewModel, context, CustomStrings.getCustomString(context, CustomStrings.StringType.PASSWORD_RESET_TITLE), null) {

    /**
     * Runs during construction. If patientPreferences is not loaded yet, the value stays null
     * until updateEnabled recomputes it.
     */
    init {
        refreshLastChangedDate(context)
    }

    override fun onSelected(view: AccountSettingsView) {
        val context = view.requireContext()
        val deeplink = DeepLinkManager.buildDeepLinkUrl(
                "epichttp://",
                DeepLinkFeatureIdentifier.CHANGE_PASSWORD,
                null)
        // WprId is the session user's identifier, or an empty string when no user is signed in.
        // The SwitchPersonContext option is passed as well.
        DeepLinkManager.executeDeepLink(context, deeplink,
                mapOf(DeepLinkParam.WprId to (SessionContext.currentUser()?.identifier ?: ""))
                , setOf(DeepLinkOption.SwitchPersonContext))
    }

    override fun isAvailable(context: Context): Boolean = AccountSettingsFeatures.isPasswordResetAvailable

    override fun updateEnabled(context: Context) {
        // The base update runs first, then the date line is refreshed.
        super.updateEnabled(context)

        refreshLastChangedDate(context)
    }

    /**
     * A null preferences object or a null last-updated date clears the value. Otherwise the date
     * is formatted as MEDIUM_MONTH_DATE_YEAR and inserted into the last-changed string resource.
     */
    fun refreshLastChangedDate(context: Context) {
        val preferences: GetPatientPreferencesResponse? = viewModel.patientPreferences.value
        val date: Date? = preferences?.getPasswordLastUpdated()
        if (date == null) {
            valueState.value = null
        } else {
            valueState.value = context.getString(
                    R.string.wp_account_settings_last_change_password,
                    DateUtil.getDateString(date, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR))
        }
    }
}
