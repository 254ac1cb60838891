/*
 * The authenticator-app two-factor row. Its flags come from the TOTP settings info in the model's
 * twoFactorInformation. Toggling it either shows the required dialog and stops, or opens the TOTP
 * opt-in deep link. The toggle value is ignored, so turning it on or off opens the same link.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.general.SessionContext

internal class TotpSettingItem(viewModel: AccountSettingsModel, context: Context)
    : TwoFactorSettingItem(
    viewModel,
    context,
    context.getString(R.string.wp_account_settings_two_factor_authenticator_title),
    context.getString(R.string.wp_account_settings_two_factor_authenticator_description)
) {

    /**
     * A getter, so it is re-read on every access. When the information or its TOTP part is null,
     * an info with all three flags false is used instead.
     */
    override val accountSettingInfo: IAuthenticationComponentAPI.TwoFactorAccountSettingInfo
        get() = viewModel.twoFactorInformation.value?.totpAccountSettingsInfo
            ?: IAuthenticationComponentAPI.TwoFactorAccountSettingInfo(false, false, false)

    override fun applyToggle(view: AccountSettingsView, isToggled: Boolean) {
        // showRequiredDialog returns false for a null context, so the deep link still runs when
        // view.context is null.
        if (showRequiredDialog(view.context)) {
            // 2FA is Required, so we don't allow configuration changes
            return
        }

        // Opens the TOTP opt-in deep link
        val deeplink = DeepLinkManager.buildDeepLinkUrl(
            "epichttp://",
            DeepLinkFeatureIdentifier.TWO_FACTOR_OPT_IN_TOTP,
            null
        )
        // Passes the same parameters as the password row: the session user's identifier, or an
        // empty string, plus SwitchPersonContext.
        DeepLinkManager.executeDeepLink(
            view.requireContext(),
            deeplink,
            mapOf(DeepLinkParam.WprId to (SessionContext.currentUser()?.identifier ?: "")),
            setOf(DeepLinkOption.SwitchPersonContext)
        )
    }
}
