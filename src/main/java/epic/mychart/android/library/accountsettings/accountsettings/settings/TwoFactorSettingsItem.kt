/*
 * A settings toggle for two-factor authentication whose title, description and account-setting
 * info all come from the model's twoFactorInformation. The text is computed at construction and
 * again on each updateEnabled call, choosing email-and-text, email-only or text-only wording.
 * Turning the toggle launches an opt-in fragment from the authentication API inside
 * ComponentActivity for a result. That result can log the user out, start a verification feature
 * or reload the model.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import androidx.activity.result.ActivityResult

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.ITwoFactorInformation
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.TwoFactorAccountSettingInfo
import com.brivitra.patientengagement.core.component.util.getAuthenticationApi
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.springboard.BaseFeatureType
import epic.mychart.android.library.utilities.DeviceUtils

class TwoFactorSettingsItem(viewModel: AccountSettingsModel, context: Context) : TwoFactorSettingItem(viewModel,
        context,
        titleFor(context, viewModel.twoFactorInformation.value),
        descriptionFor(context, viewModel.twoFactorInformation.value)) {

    companion object {
        /**
         * Companion lambdas, because both strings are superclass constructor arguments computed
         * before the instance exists.
         */
        private val titleFor = { context: Context, ti: ITwoFactorInformation? -> TwoFactorText.titleFor(context, ti) }
        private val descriptionFor = { context: Context, ti: ITwoFactorInformation? -> TwoFactorText.descriptionFor(context, ti) }

        /**
         * The result-code test comes first, so logout happens even if the data also carries
         * verification flags. The verification extras are then checked in the order contact,
         * email, mobile, and only the first true one is started.
         */
        private val handleVerificationResult = { view: AccountSettingsView, self: TwoFactorSettingsItem, result: ActivityResult ->
            // Special result code returned by the two-factor opt-in screen
            if (result.resultCode == 10001) {
                DeviceUtils.logOut(view.requireContext(), false, false)
            } else if (result.data?.getBooleanExtra("launch_contact_verification", false) == true) {
                val patientContext = WebSessionManager.getSessionPatientContext()
                view.startActivity(BaseFeatureType.CONTACT_VERIFICATION.getComponentIntent(view.requireContext(), patientContext))
            } else if (result.data?.getBooleanExtra("launch_email_verification", false) == true) {
                val patientContext = WebSessionManager.getSessionPatientContext()
                view.startActivity(BaseFeatureType.EMAIL_VERIFICATION.getComponentIntent(view.requireContext(), patientContext))
            } else if (result.data?.getBooleanExtra("launch_mobile_verification", false) == true) {
                val patientContext = WebSessionManager.getSessionPatientContext()
                view.startActivity(BaseFeatureType.MOBILE_VERIFICATION.getComponentIntent(view.requireContext(), patientContext))
            } else {
                // Reached when no flag is set or the result has no Intent, so a cancelled or plain
                // finish still refreshes the model.
                self.viewModel.reloadAll(view.requireContext())
            }
        }
    }

    /**
     * Recomputed on each read. When no information is loaded, or it has no
     * smsEmailAccountSettingsInfo, an all-false TwoFactorAccountSettingInfo is returned instead of
     * null.
     */
    override val accountSettingInfo: TwoFactorAccountSettingInfo get() {
        return viewModel.twoFactorInformation.value?.smsEmailAccountSettingsInfo
                ?: TwoFactorAccountSettingInfo(false, false, false)
    }

    override fun updateEnabled(context: Context) {
        super.updateEnabled(context)
        titleState.value = titleFor(context, viewModel.twoFactorInformation.value)
        descriptionState.value = descriptionFor(context, viewModel.twoFactorInformation.value)
    }

    override fun applyToggle(fragment: AccountSettingsView, enabled: Boolean) {
        // Stops when showRequiredDialog reports true. The launch also does nothing when there is
        // no user context, no authentication API or no opt-in fragment.
        if (showRequiredDialog(fragment.context)) return
        val context = SessionContext.getUserContext() ?: return
        getAuthenticationApi()?.getFragmentForTwoFactorOptIn(context, viewModel.twoFactorInformation.value)?.let { fragmentForTwoFactorOptIn ->
            val intent = ComponentActivity.makeIntent(fragment.requireContext(), fragmentForTwoFactorOptIn, true, false, false)
            // this is the item itself, passed so the companion handler can reach its viewModel.
            fragment.launchForResult(intent) { handleVerificationResult(fragment, this, it) }
        }
    }

    private class TwoFactorText {

        companion object {
            fun titleFor(context: Context, ti: ITwoFactorInformation?) = TwoFactorText().title(context, ti)
            fun descriptionFor(context: Context, ti: ITwoFactorInformation?) = TwoFactorText().description(context, ti)
        }

        /**
         * Email not configured selects text-only wording, whatever the SMS flag is. Email
         * configured without SMS selects email-only. Both configured, or no information yet
         * (null), selects the combined wording.
         */
        private fun title(context: Context, ti: ITwoFactorInformation?): String {
            return if (ti == null) {
                context.getString(R.string.wp_account_settings_two_factor_email_text_title)
            } else if (!ti.isEmailDeliveryConfigured) {
                context.getString(R.string.wp_account_settings_two_factor_text_only_title)
            } else if (!ti.isSMSDeliveryConfigured) {
                context.getString(R.string.wp_account_settings_two_factor_email_only_title)
            } else {
                context.getString(R.string.wp_account_settings_two_factor_email_text_title)
            }
        }

        /**
         * Uses the same branch order as title, so the title and description always describe the
         * same delivery mode.
         */
        private fun description(context: Context, ti: ITwoFactorInformation?): String {
            return if (ti == null) {
                context.getString(R.string.wp_account_settings_two_factor_email_text_description)
            } else if (!ti.isEmailDeliveryConfigured) {
                context.getString(R.string.wp_account_settings_two_factor_text_only_description)
            } else if (!ti.isSMSDeliveryConfigured) {
                context.getString(R.string.wp_account_settings_two_factor_email_only_description)
            } else {
                context.getString(R.string.wp_account_settings_two_factor_email_text_description)
            }
        }
    }
}
