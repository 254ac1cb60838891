/*
 * Toggles the patient's opt-in to preview features by running a web service, then copies the
 * result into the shared view-model state. applyToggle starts the request. The busy flag is raised
 * only while a service runs and is lowered by both callbacks and by the no-service path. A
 * successful response updates the patient preferences and the toggle state together. Any failure
 * leaves both unchanged and shows a short toast.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import android.widget.Toast

import com.brivitra.patientengagement.core.session.SupportedFeature
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.PreviewFeaturesServiceFactory
import epic.mychart.android.library.accountsettings.PreviewFeaturesSetResponse
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer

/**
 * A model representing the setting item for Preview Features in the Account Settings view.
 */
class PreviewFeaturesSettingItem(viewModel: AccountSettingsModel, context: Context)
    : SettingsItemBase(
    viewModel,
    context,
    context.getString(R.string.wp_account_settings_preview_features_title),
    context.getString(R.string.wp_account_settings_preview_features_description)
) {

    companion object {
        //region Private Functions

        private fun onRequestFailed(item: PreviewFeaturesSettingItem, context: Context, error: WebServiceFailedException) {
            // A service error ends the same way as an unsuccessful response: busy is cleared, a
            // toast is shown and the preferences are left as they were.
            item.viewModel.isBusy.value = false
            item.showFailureToast(context)
        }

        private fun onRequestSucceeded(item: PreviewFeaturesSettingItem, isPreviewFeaturesEnabled: Boolean, context: Context, webServiceResponse: PreviewFeaturesSetResponse?) {
            // A null response counts as a failure, just like one whose isSuccessful is false.
            if (webServiceResponse != null && webServiceResponse.isSuccessful) {

                // The preferences change only after the server confirms, so isEnabled then reports
                // the new value. If patientPreferences holds null, this write is skipped but
                // enabledState still changes.
                item.viewModel.patientPreferences.value?.isOptedIntoPreviewFeatures = isPreviewFeaturesEnabled
                item.viewModel.isBusy.value = false
                item.enabledState.value = isPreviewFeaturesEnabled

            } else {
                item.viewModel.isBusy.value = false
                item.showFailureToast(context)
            }
        }

        //endregion
    }

    /**
     * The toggle starts as false when no preferences are loaded. Visibility is set to true here
     * whatever isAvailable returns.
     */
    init {
        // Initializes the toggle state from the patient preferences.
        enabledState.value = viewModel.patientPreferences.value?.isOptedIntoPreviewFeatures ?: false
        visibleState.value = true
    }

    //region Private Functions

    private fun requestPreviewFeatures(context: Context, isPreviewFeaturesEnabled: Boolean) {
        // With no user context, no request is made and busy is never raised, so only the toast
        // appears.
        val userContext = SessionContext.getUserContext()
        if (userContext == null) {
            showFailureToast(context)
            return
        }
        val service = PreviewFeaturesServiceFactory.getInstance()
                .createService(userContext, isPreviewFeaturesEnabled)

        if (service != null) {
            // Busy is raised before the listeners are attached and before run is called. Each
            // listener lowers it again.
            viewModel.isBusy.value = true

            // The callbacks capture the requested value, so success writes back what was asked
            // for, not the current toggle state.
            service.setCompleteListener { response ->
                onRequestSucceeded(this, isPreviewFeaturesEnabled, context, response)
            }

            service.setErrorListener { error ->
                onRequestFailed(this, context, error)
            }

            service.run()
        } else {
            // The factory returned no service, which is handled as a failure.
            viewModel.isBusy.value = false
            showFailureToast(context)
        }
    }

    //endregion

    fun showFailureToast(context: Context) {
        Toast.makeText(context, context.getString(R.string.wp_account_settings_preview_features_failed_message), Toast.LENGTH_SHORT).show()
    }

    //region Overrides of SettingsItemBase

    override fun isAvailable(context: Context): Boolean {
        // Returns false when there is no current server.
        return WebServer.currentServer?.isFeatureAvailable(SupportedFeature.MYCHART_PREVIEW_FEATURES) ?: false
    }

    /**
     * isEnabled is the requested value. The visible toggle changes only after a successful
     * response sets enabledState.
     */
    override fun applyToggle(fragment: AccountSettingsView, isEnabled: Boolean) {
        val context = fragment.requireContext()
        requestPreviewFeatures(context, isEnabled)
    }

    override fun isEnabled(context: Context): Boolean {
        // Comparing with == true treats missing preferences as not opted in.
        return viewModel.patientPreferences.value?.isOptedIntoPreviewFeatures == true
    }

    //endregion
}
