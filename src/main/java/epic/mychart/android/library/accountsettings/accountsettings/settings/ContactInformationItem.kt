/*
 * Shows the patient's email and phone as a settings row and opens the place to edit them. The
 * description is built from the model's patientPreferences at construction and again on each
 * updateEnabled call. Selecting the row deep links when the current server supports
 * MO_PERSONAL_INFORMATION. Otherwise it launches NotificationPreferencesActivity for a result, and
 * that result either starts one of three verification features or reloads the whole model.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import androidx.activity.result.ActivityResult

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager
import com.brivitra.patientengagement.core.session.SupportedFeature

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.GetPatientPreferencesResponse
import epic.mychart.android.library.accountsettings.NotificationPreferencesActivity
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.springboard.BaseFeatureType

class ContactInformationItem(viewModel: AccountSettingsModel, context: Context) : TitledSettingItem(viewModel,
        context,
        context.getString(R.string.wp_account_settings_contact_information_title),
        descriptionFor(context, viewModel.patientPreferences.value)) {

    companion object {
        /**
         * This lambda lives in the companion because the superclass constructor arguments need it
         * before the instance exists.
         */
        private val descriptionFor = { context: Context, response: GetPatientPreferencesResponse? -> ContactInformationText.descriptionFor(context, response) }

        /**
         * The returned extras are checked in a fixed order: contact, then email, then mobile
         * verification, and only the first flagged one is started. A missing Intent, or no flag
         * set, falls through to reloading all model data, so an edit with no follow-up still
         * refreshes the row.
         */
        private val handleActivityResult = { view: AccountSettingsView, self: ContactInformationItem, result: ActivityResult ->
            if (result.data?.getBooleanExtra("launch_contact_verification", false) == true) {
                // Each branch reads the session patient context when the result arrives and passes
                // it to that feature's component intent.
                val patientContext = WebSessionManager.getSessionPatientContext()
                view.startActivity(BaseFeatureType.CONTACT_VERIFICATION.getComponentIntent(view.requireContext(), patientContext))
            } else if (result.data?.getBooleanExtra("launch_email_verification", false) == true) {
                val patientContext = WebSessionManager.getSessionPatientContext()
                view.startActivity(BaseFeatureType.EMAIL_VERIFICATION.getComponentIntent(view.requireContext(), patientContext))
            } else if (result.data?.getBooleanExtra("launch_mobile_verification", false) == true) {
                val patientContext = WebSessionManager.getSessionPatientContext()
                view.startActivity(BaseFeatureType.MOBILE_VERIFICATION.getComponentIntent(view.requireContext(), patientContext))
            } else {
                self.viewModel.reloadAll(view.requireContext())
            }
        }
    }

    override fun isAvailable(context: Context): Boolean {
        return AccountSettingsFeatures.isContactInformationEnabled()
    }

    override fun updateEnabled(context: Context) {
        super.updateEnabled(context)
        // Recomputes the text from the current preferences value, because the constructor captured
        // it only once.
        descriptionState.value = descriptionFor(context, viewModel.patientPreferences.value)
    }

    override fun onSelected(fragment: AccountSettingsView) {
        if (WebServer.currentServer?.isFeatureAvailable(SupportedFeature.MO_PERSONAL_INFORMATION) == true) {
            val url = DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.PERSONAL_INFORMATION, null)
            DeepLinkManager.executeDeepLink(fragment.requireContext(), url)
        } else {
            // If the preferences have not loaded yet (null), tapping the row does nothing.
            viewModel.patientPreferences.value?.let { patientPreferences ->
                val intent = NotificationPreferencesActivity.makeIntent(fragment.requireContext(), patientPreferences.getEmailAddress(), patientPreferences.getPhoneNumber())
                fragment.launchForResult(intent) { handleActivityResult(fragment, this, it) }
            }
        }
    }

    private object ContactInformationText {

        fun descriptionFor(context: Context, pref: GetPatientPreferencesResponse?): String? = when {
            pref == null -> null
            (pref.getEmailAddress() ?: "").isEmpty() && (pref.getPhoneNumber() ?: "").isEmpty() -> null
            else -> context.getString(R.string.wp_account_settings_contact_information_description, if ((pref.getEmailAddress() ?: "").isEmpty()) "---" else pref.getEmailAddress(), if ((pref.getPhoneNumber() ?: "").isEmpty()) "---" else pref.getPhoneNumber())
        }
    }
}
