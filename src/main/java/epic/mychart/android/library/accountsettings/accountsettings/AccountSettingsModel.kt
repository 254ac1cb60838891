/*
 * Holds the Compose state behind the account settings screen and the fixed list of setting
 * sections drawn from it. At construction it builds the sections, handing each setting item this
 * model, and then, unless told to skip, starts the preferences, two-factor and device loads. Each
 * load raises its own loading flag. Each success or failure callback stores its result, lowers
 * that flag, refreshes the enabled state of every section and then rechecks readiness. Callers can
 * restart the whole flow with reloadAll, or only the device load with loadDevices.
 */
package epic.mychart.android.library.accountsettings.accountsettings

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.session.SupportedFeature
import com.brivitra.patientengagement.core.session.UserContext

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.Device
import epic.mychart.android.library.accountsettings.GetPatientPreferencesResponse
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.accountsettings.settings.BiometricSettingItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.CommunicationPreferencesSettingItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.AccountDeactivationItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.AppointmentArrivalSettings
import epic.mychart.android.library.accountsettings.accountsettings.settings.ContactInformationItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.DefaultPersonItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.DeviceManagementItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.LanguagePickerSettingItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.PasswordResetSettingItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.PreviewFeaturesSettingItem
import epic.mychart.android.library.accountsettings.accountsettings.settings.PushNotificationSettings
import epic.mychart.android.library.accountsettings.accountsettings.settings.SettingsSection
import epic.mychart.android.library.accountsettings.accountsettings.settings.TwoFactorSettingGroup
import epic.mychart.android.library.accountsettings.accountsettings.settings.UsePasscodeSettingItem
import epic.mychart.android.library.customobjects.PhonebookResult
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.utilities.DeviceStorage

/**
 * When skipInitialLoad is true, construction fetches nothing, and the states keep their starting
 * values until loadDevices or reloadAll is called.
 */
open class AccountSettingsModel(
    val skipInitialLoad: Boolean,
    context: Context
) {

    /**
     * Each state comes from its own companion factory on first access, so reading a flag before
     * any load creates it holding false, or null for the two data states.
     */
    val isBusy by lazy { createBusyState() }
    val isLoadingPreferences by lazy { createPreferencesLoadingState() }
    val isLoadingTwoFactor by lazy { createTwoFactorLoadingState() }
    val isLoadingDevices by lazy { createDevicesLoadingState() }
    val isContentReady by lazy { createContentReadyState() }
    val patientPreferences by lazy { createPatientPreferencesState() }
    val twoFactorInformation by lazy { createTwoFactorInfoState() }
    /**
     * Each device load replaces the whole contents of this list rather than appending to it.
     */
    val deviceList: SnapshotStateList<Device> by lazy { createSnapshotList() }
    /**
     * Built as a property initializer, so it exists before the init block below starts any load,
     * and the load callbacks can refresh it; the setting items receive this model before that init
     * block has run.
     */
    val settingGroups = buildSettingGroups(context)

    /**
     * When set, every group and item is drawn whatever its own visibility.
     */
    var showAllSettings = false

    /**
     * Property initializers run in declaration order before this block, so settingGroups is
     * already filled when the loads begin.
     */
    init {
        if(!skipInitialLoad) {
            loadInitialData(context)
        }
    }

    /**
     * Every factory returns a new state object, so each lazy property owns its own independent
     * state.
     */
    companion object {
        private fun createBusyState(): MutableState<Boolean> {
            return mutableStateOf(false)
        }

        private fun createPreferencesLoadingState(): MutableState<Boolean> {
            return mutableStateOf(false)
        }

        private fun createTwoFactorLoadingState(): MutableState<Boolean> {
            return mutableStateOf(false)
        }

        private fun createDevicesLoadingState(): MutableState<Boolean> {
            return mutableStateOf(false)
        }

        private fun createContentReadyState(): MutableState<Boolean> {
            return mutableStateOf(false)
        }

        private fun createPatientPreferencesState(): MutableState<GetPatientPreferencesResponse?> {
            return mutableStateOf(null)
        }

        private fun createTwoFactorInfoState(): MutableState<IAuthenticationComponentAPI.ITwoFactorInformation?> {
            return mutableStateOf(null)
        }

        private fun createSnapshotList(): SnapshotStateList<Device> {
            return mutableStateListOf()
        }
    }

    /**
     * The list order here is the order the sections are shown in, which is not the order the
     * create methods appear in this class; a null context yields no sections at all.
     */
    private fun buildSettingGroups(context: Context?): List<SettingsSection> {
        return context?.let {
            listOf(
                createSignInGroup(context),
                createPreferencesGroup(context),
                createUnlabeledGroup(context),
                createPreviewFeaturesGroup(context),
                createNotificationsGroup(context),
                createDeviceManagementGroup(context),
                createAccountManagementGroup(context)
            )
        } ?: emptyList()
    }

    private fun loadInitialData(context: Context) {
        // Preferences load only with preview access, in demo mode, or when the current server
        // reports the preview features feature; otherwise patientPreferences stays null and its
        // loading flag stays false.
        if (AccountSettingsFeatures.hasPreviewAccess() || AccountSettingsFeatures.isDemoMode() ||
                WebServer.currentServer?.isFeatureAvailable(SupportedFeature.MYCHART_PREVIEW_FEATURES) == true) {
            loadPatientPreferences(context)
        }

        // authApi is dereferenced only when a user context exists, and the two-factor load starts
        // only if that API reports opt-in support for the user.
        val authApi = ComponentAPIProvider.getComponentAPIProvider().get(
            ComponentAPIKey.Authentication,
            IAuthenticationComponentAPI::class.java
        )
        val userContext = SessionContext.getUserContext()
        if (userContext != null) {
            if (authApi!!.supportsTwoFactorOptIn(userContext)) {
                loadTwoFactorOptIn(context, authApi, userContext)
            }
        }
        loadDevices(context)
        // Readiness is also checked here, after all loads have started, so that content still
        // becomes ready if every load that was started has already called back by this point.
        updateContentReady()
    }
    
    /**
     * Sets the device loading flag, then on success or failure replaces deviceList, lowers the
     * flag, refreshes every section and rechecks readiness; both outcomes count as finished.
     */
    fun loadDevices(context: Context) {
        isLoadingDevices.value = true
        AccountSettingsFeatures.getDevices(object : AccountSettingsFeatures.DeviceLoadCallback {
            override fun onDeviceLoaded(deviceResult: PhonebookResult<Device>) {
                val newDeviceList = mutableListOf<Device>()
                for (loadedDevice in deviceResult.items) {
                    // A loaded device equal to the stored current device has its data copied into
                    // that stored instance, and its pnStatus is saved.
                    if (loadedDevice == DeviceStorage.getCurrentDevice()) {
                        DeviceStorage.getCurrentDevice()!!.copyFrom(loadedDevice)
                        Device.savePnStatus(loadedDevice.pnStatus)
                    }
                    newDeviceList.add(loadedDevice)
                }
                // The list is swapped only after the loop has finished, so observers never see a
                // half-built list; an empty result leaves the list empty.
                deviceList.clear()
                deviceList.addAll(newDeviceList)
                DeviceManagementItem.refreshDevices(context, this@AccountSettingsModel)
                isLoadingDevices.value = false
                refreshSettingGroups(context)
                updateContentReady()
            }

            override fun onDeviceNotLoaded(info: ServiceError) {
                // On failure the old devices are removed rather than kept, so the screen shows an
                // empty list.
                deviceList.clear()
                isLoadingDevices.value = false
                refreshSettingGroups(context)
                updateContentReady()
            }
        })
    }

    /**
     * Loads patient preferences the same way, with a failure recorded as null so items see the
     * same state as when nothing was loaded.
     */
    private fun loadPatientPreferences(context: Context) {
        isLoadingPreferences.value = true
        AccountSettingsFeatures.getPatientPreferences(object : AccountSettingsFeatures.PreferencesLoadCallback {
            override fun onPreferencesFailed(info: ServiceError) {
                patientPreferences.value = null
                isLoadingPreferences.value = false
                refreshSettingGroups(context)
                updateContentReady()
            }

            override fun onPreferencesLoaded(info: GetPatientPreferencesResponse) {
                patientPreferences.value = info
                isLoadingPreferences.value = false
                refreshSettingGroups(context)
                updateContentReady()
            }

        })
    }

    /**
     * Each item recomputes its enabled state first, and only then does its group run
     * refreshAnyEnabled, so the group refresh comes after every one of its items has been updated.
     */
    fun refreshSettingGroups(context: Context) {
        for (group in settingGroups) {
            for (item in group.settings) {
                item.updateEnabled(context)
            }
            group.refreshAnyEnabled(context)
        }
    }

    /**
     * Clears the loaded data and runs the initial loads again, but isContentReady is not reset.
     * For example, after a first load has finished, isContentReady stays true throughout the
     * reload while the cleared values are shown.
     */
    fun reloadAll(context: Context) {
        patientPreferences.value = null
        twoFactorInformation.value = null
        deviceList.clear()
        loadInitialData(context)
    }

    // Content is marked ready once no load is still in progress.
    private fun updateContentReady() {
        // Becomes true once no load flag is raised, and nothing in this class sets it back to
        // false. Example: the devices and two-factor loads are started and preferences are gated
        // off. When devices finish, two-factor is still loading, so nothing changes; when
        // two-factor then finishes, every flag is false and content is marked ready.
        if (!isContentReady.value
            && !isLoadingDevices.value
            && !isLoadingPreferences.value
            && !isLoadingTwoFactor.value) {
            isContentReady.value = true
        }
    }

    /**
     * Loads two-factor opt-in information through the authentication API and follows the same
     * flag, refresh and readiness sequence as the other loads.
     */
    private fun loadTwoFactorOptIn(context: Context, authApi: IAuthenticationComponentAPI, userContext: UserContext) {
        isLoadingTwoFactor.value = true
        authApi.loadTwoFactorInformation(
            userContext,
            { optInInformation ->
                twoFactorInformation.value = optInInformation
                isLoadingTwoFactor.value = false
                refreshSettingGroups(context)
                updateContentReady()
            },
            { exception ->
                twoFactorInformation.value = null
                isLoadingTwoFactor.value = false
                refreshSettingGroups(context)
                updateContentReady()
            }
        )
    }

    private fun createSignInGroup(context: Context): SettingsSection {
        return SettingsSection(
            R.string.wp_account_settings_group_sign_in,
            listOf(
                PasswordResetSettingItem(this, context),
                UsePasscodeSettingItem(this, context),
                BiometricSettingItem(this, context),
                DefaultPersonItem(this, context)
            )
        )
    }

    private fun createDeviceManagementGroup(context: Context): SettingsSection {
        return SettingsSection(
            R.string.wp_account_settings_group_device_management,
            listOf(
                DeviceManagementItem(this, context)
            )
        )
    }

    private fun createNotificationsGroup(context: Context): SettingsSection {
        return SettingsSection(
            R.string.wp_account_settings_group_notifications,
            listOf(
                CommunicationPreferencesSettingItem(this, context),
                PushNotificationSettings(this, context),
                AppointmentArrivalSettings(this, context)
            )
        )
    }

    /**
     * The two-factor section is its own SettingsSection type, and no title resource is passed to
     * it here.
     */
    private fun createUnlabeledGroup(context: Context): SettingsSection {
        return TwoFactorSettingGroup(this, context)
    }

    private fun createAccountManagementGroup(context: Context): SettingsSection {
        return SettingsSection(
            R.string.wp_account_settings_account_management_section,
            listOf(
                AccountDeactivationItem(this, context)
            )
        )
    }

    private fun createPreferencesGroup(context: Context): SettingsSection {
        return SettingsSection(
            R.string.wp_account_settings_group_preferences,
            listOf(
                ContactInformationItem(this, context),
                LanguagePickerSettingItem(this, context)
            )
        )
    }

    private fun createPreviewFeaturesGroup(context: Context): SettingsSection {
        return SettingsSection(
            R.string.wp_account_settings_preview_features,
            listOf(
                PreviewFeaturesSettingItem(this, context)
            )
        )
    }
}
