/*
 * Splash screen that decides where the app goes at launch. It stops on a rooted device; otherwise
 * it loads deployed versions, then starts loads on four view models and zips their LiveData
 * streams into one StartupServerConfig. From that result it fills RushApplication globals and
 * either shows an update dialog or sends the user to the terms or login screen. Calls must run in
 * order: initViewModels, then observeDeployedState, then loadDeployedVersions, and the zip
 * subscription before fetchAppMenus. The disposable and dialog fields are shared by the lifecycle
 * callbacks, and SharedPreferences holds the WalkMe keys and the time of the last update prompt.
 */
package edu.ralritor.mobile.ui.splash

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.toPublisher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.gson.Gson
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.data.mapper.PersistedAppSettingsMapper
import edu.ralritor.mobile.data.remote.model.app.PersistedSettingsEntity
import edu.ralritor.mobile.domain.model.app.AppSettings
import edu.ralritor.mobile.domain.model.app.DeployedVersions
import edu.ralritor.mobile.domain.model.app.PersistedSettings
import edu.ralritor.mobile.domain.model.app.PersistedSettings.WalkMe
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.home.AppSettingsViewModel
import edu.ralritor.mobile.ui.home.AppUpdateModel
import edu.ralritor.mobile.ui.home.AppUpdateViewModel
import edu.ralritor.mobile.ui.home.DeployedVersionsViewModel
import edu.ralritor.mobile.ui.home.HomeMenuViewModel
import edu.ralritor.mobile.ui.home.SettingsViewModel
import edu.ralritor.mobile.ui.loginregister.createLoginRegisterIntent
import edu.ralritor.mobile.ui.termscondition.createIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * SplashActivity displays a brief loading screen while the app checks for updates and loads its startup settings.
 */
class SplashActivity : BaseInjectionActivity() {
    /**
     * Holds the WalkMe keys and "appUpdateTimeKey", and is also passed to
     * ViewUtils.checkTermsAccepted.
     */
    @Inject
    lateinit var preference: SharedPreferences

    /**
     * A single factory builds all five view models in initViewModels.
     */
    @Inject
    lateinit var appUpdateModelFactory: ViewModelProvider.Factory
    private lateinit var appUpdateViewModel: AppUpdateViewModel
    private lateinit var appSettingsViewModel: AppSettingsViewModel
    private lateinit var persistedSettingsViewModel: SettingsViewModel
    private lateinit var appMenusViewModel: HomeMenuViewModel
    private lateinit var deployedStateViewModel: DeployedVersionsViewModel
    /**
     * Subscription to the zipped startup streams. onStop disposes it, and onResume subscribes
     * again only if it was disposed. A null value means no subscription was ever made, for example
     * on a rooted device, so onResume does nothing then.
     */
    private var disposable: Disposable? = null
    /**
     * Last dialog created by the error or update paths; it is kept here so onStop can dismiss it.
     */
    private var dialog: Dialog? = null

    // Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Returning here leaves every lateinit view model uninitialized. This path still works
        // only because onResume and onStop touch just the nullable disposable and dialog fields.
        if (CommonUtils.isRooted()) {
            val addListener = View.OnClickListener { view: View? -> finishActivity(view) }
            val message = getString(R.string.device_rooted)
            val positiveBtnTxt = getString(R.string.ok)
            DialogHelper.showSimpleDialog(this, message, positiveBtnTxt, addListener)
            return
        }

        // View models must exist before anything observes them, and the observer must be attached
        // before the load so the first result reaches handleDeployedState.
        initViewModels()
        observeDeployedState()
        deployedStateViewModel.loadDeployedVersions()

        // Set only when the device is not rooted, because the rooted branch returns earlier.
        RushApplication.featureEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // The check is true only after onStop disposed an earlier subscription, so coming back
        // from the background rebuilds the zip. When disposable is null, null == true is false and
        // nothing happens.
        if (disposable?.isDisposed == true) {
            subscribeToStartupData()
        }
    }

    override fun onStop() {
        super.onStop()
        // The dialog is closed on stop so it does not outlive the visible activity.
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    private fun initViewModels() {
        // All view models come from this activity's ViewModelProvider store, so they are reused
        // across configuration changes instead of being rebuilt.
        deployedStateViewModel = ViewModelProvider(this, appUpdateModelFactory).get(DeployedVersionsViewModel::class.java)
        appUpdateViewModel = ViewModelProvider(this, appUpdateModelFactory).get(AppUpdateViewModel::class.java)
        appSettingsViewModel = ViewModelProvider(this, appUpdateModelFactory).get(AppSettingsViewModel::class.java)
        appMenusViewModel = ViewModelProvider(this, appUpdateModelFactory).get(HomeMenuViewModel::class.java)
        persistedSettingsViewModel = ViewModelProvider(this, appUpdateModelFactory).get(SettingsViewModel::class.java)
    }

    private fun observeDeployedState() {
        // Every later step starts from this observer, which is tied to the activity lifecycle.
        deployedStateViewModel.versionsLiveData.observe(this) { handleDeployedState(it) }
    }

    private fun observeMenus(observerFromServer: Boolean) {
        // Every branch is empty, so this observer only registers on the menu LiveData; the menu
        // results themselves are used through the zip in subscribeToStartupData.
        val menuObserver = Observer { resource: Resource<*> ->
            when (resource.status) {
                ResourceState.SUCCESS -> { }
                ResourceState.ERROR -> { }
                ResourceState.LOADING -> { }
                ResourceState.LOADING_FAILED -> { }
                ResourceState.NONE -> { }
            }
        }
        if (observerFromServer) {
            appMenusViewModel.getAppMenusFromServer().observe(this, menuObserver)
        } else {
            appMenusViewModel.getAppMenusFromLocalStorage().observe(this, menuObserver)
        }
    }

    private fun subscribeToStartupData() {
        // The flag is read once here; it picks the server or local menu source, and the same value
        // later decides whether the local fallback runs.
        val isServerMenuEnabled = RushApplication.isMenuEnabled
        // toPublisher wraps each LiveData in a lifecycle-bound Publisher so that RxJava can
        // combine them.
        val settingsFlowable = appSettingsViewModel.settingsLiveData.toPublisher(this)
        val appUpdateFlowable = appUpdateViewModel.appUpdateLiveData.toPublisher(this)
        val menuFlowable =
            (if (isServerMenuEnabled) appMenusViewModel.getAppMenusFromServer() else appMenusViewModel.getAppMenusFromLocalStorage())
                .toPublisher(this)
        val persistedSettingsFlowable = persistedSettingsViewModel.settings.toPublisher(this)

        // zip pairs the nth item of each source and emits only once all four have produced that
        // item. For example, if settings emits LOADING then SUCCESS while the others emit once,
        // the first tuple pairs settings LOADING with the others' first items.
        disposable =
            Flowable.zip(settingsFlowable, appUpdateFlowable, menuFlowable, persistedSettingsFlowable) { settings, appUpdate, menus, persistedSettings ->
                StartupServerConfig(
                    settings,
                    appUpdate,
                    menus,
                    persistedSettings
                )
            }
                .doOnError {
                    // The error only creates an OK dialog through ViewUtils and stores it in
                    // dialog, so onStop can dismiss it.
                    val errorMessage = getString(R.string.app_generic_error_message)
                    dialog = ViewUtils.createOkDialog(errorMessage, this)
                }
                .subscribe { startupServerConfig ->
                    // Handle the settings result
                    if (startupServerConfig != null) {
                        handleAppSettingsResult(startupServerConfig.appSettings)
                    }

                    // Handle the persisted settings result
                    if (startupServerConfig != null) {
                        handlePersistedSettingsResult(startupServerConfig.persistedSettings)
                    }

                    // Navigation goes on only when the update settings resolved to SUCCESS. Any
                    // other status, or a missing result, stops here, possibly leaving a dialog
                    // behind.
                    if (startupServerConfig?.let { processAppUpdateSettings(it.updateSettings) } == true) {
                        if (isMenuJsonAvailable(startupServerConfig?.menuJson)) {
                            // The server or local menu arrived, so the "Menu" deployed value is
                            // persisted before choosing the next screen.
                            RushApplication.persistDeployedValueAsync("Menu")
                            if (isUpdateRequired()) {
                                checkForAppUpdateDialog()
                            } else {
                                checkTermsAndLogin()
                            }
                        } else {
                            // The server menus did not arrive, so fall back to the stored ones
                            if (isServerMenuEnabled) {
                                // Older observers on the local menu LiveData are removed first.
                                // The new observer acts on the first SUCCESS, then removes itself
                                // so navigation runs only once. It is attached before
                                // fetchAppMenusFromLocalStorage triggers the load.
                                val localMenus = appMenusViewModel.getAppMenusFromLocalStorage()
                                localMenus.removeObservers(this)
                                localMenus.observe(this) { localMenu ->
                                    if (localMenu?.status == ResourceState.SUCCESS) {
                                        localMenus.removeObservers(this)
                                        if (isUpdateRequired()) {
                                            checkForAppUpdateDialog()
                                        } else {
                                            checkTermsAndLogin()
                                        }
                                    }
                                }
                                appMenusViewModel.fetchAppMenusFromLocalStorage()
                            }
                        }
                    }
                }
    }

    /**
     * All three active paths use the same order: subscribe to the zip and observe menus, then
     * start the loads. With SUCCESS and data, RushApplication.loadDeployedVersions finishes inside
     * lifecycleScope before isMenuEnabled is read. The rooted check repeats here, so on a rooted
     * device the loads still start but nothing subscribes to them.
     */
    private fun handleDeployedState(resource: Resource<DeployedVersions?>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                resource.data?.let {
                    lifecycleScope.launch {
                        RushApplication.loadDeployedVersions(it)
                        if (!CommonUtils.isRooted()) {
                            subscribeToStartupData()
                            observeMenus(RushApplication.isMenuEnabled)
                        }
                        fetchAppMenus()
                    }
                    // This return skips the synchronous path below, so the startup sequence runs
                    // only once when data is present.
                    return
                }
                if (!CommonUtils.isRooted()) {
                    subscribeToStartupData()
                    observeMenus(RushApplication.isMenuEnabled)
                }
                fetchAppMenus()
            }
            ResourceState.ERROR -> {
                if (!CommonUtils.isRooted()) {
                    subscribeToStartupData()
                    observeMenus(RushApplication.isMenuEnabled)
                }
                fetchAppMenus()
            }
            ResourceState.LOADING -> {}
            ResourceState.LOADING_FAILED -> {}
            ResourceState.NONE -> {}
        }
    }

    /**
     * SUCCESS stores the server settings in RushApplication.deployedConfig, and ERROR resets it to
     * a default AppSettings. Every other status leaves it unchanged.
     */
    private fun handleAppSettingsResult(appSettings: Resource<AppSettings>?) {
        Timber.d("isAppSettingsAvailable called ::")
        appSettings?.let {
            when (appSettings.status) {
                ResourceState.SUCCESS -> RushApplication.deployedConfig = appSettings.data!!
                ResourceState.ERROR -> RushApplication.deployedConfig = AppSettings()
                ResourceState.LOADING -> { }
                ResourceState.LOADING_FAILED -> { }
                ResourceState.NONE -> { }
            }
        }
    }

    /**
     * Returns true only for SUCCESS, after storing the model in defaultConfig. ERROR creates a
     * dialog with the server message, and a null resource creates the generic error dialog.
     * LOADING, LOADING_FAILED and NONE return false without a dialog.
     */
    private fun processAppUpdateSettings(updateSettings: Resource<AppUpdateModel?>?): Boolean {
        var status = false
        if (updateSettings != null) {
            when (updateSettings.status) {
                ResourceState.SUCCESS -> {
                    RushApplication.defaultConfig.appUpdateModel = updateSettings.data!!
                    status = true
                }
                ResourceState.ERROR -> dialog = ViewUtils.createOkDialog(updateSettings.message!!, this)
                ResourceState.LOADING -> { }
                ResourceState.LOADING_FAILED -> { }
                ResourceState.NONE -> { }
            }
        } else {
            dialog = ViewUtils.createOkDialog(getString(R.string.app_generic_error_message), this)
        }
        return status
    }

    /**
     * Only the status is checked; the menu string itself is never inspected.
     */
    private fun isMenuJsonAvailable(menuJson: Resource<String?>?): Boolean {
        if (menuJson != null) {
            when (menuJson.status) {
                ResourceState.SUCCESS -> return true
                ResourceState.ERROR -> { }
                ResourceState.LOADING -> { }
                ResourceState.LOADING_FAILED -> { }
                ResourceState.NONE -> { }
            }
        }
        return false
    }

    /**
     * SUCCESS takes the user, analytics flag and WalkMe values from the server and writes the
     * WalkMe values to preferences. Every other status starts from a default PersistedSettings and
     * fills it through loadPersistedSettings.
     */
    private fun handlePersistedSettingsResult(persistedSettings: Resource<PersistedSettings?>?) {
        Timber.d("isPersistedSettingsAvailable called ::")
        persistedSettings?.let {
            when (persistedSettings.status) {
                ResourceState.SUCCESS -> {
                    RushApplication.user = persistedSettings.data!!
                    RushApplication.analyticsEnabled = persistedSettings.data!!.analyticsEnabled
                    saveWalkMeSettings(persistedSettings.data!!)
                }
                ResourceState.ERROR -> {
                    RushApplication.user = loadPersistedSettings(PersistedSettings())
                }
                ResourceState.LOADING -> {
                    RushApplication.user = loadPersistedSettings(PersistedSettings())
                }
                ResourceState.LOADING_FAILED -> {
                    RushApplication.user = loadPersistedSettings(PersistedSettings())
                }
                ResourceState.NONE -> {
                    RushApplication.user = loadPersistedSettings(PersistedSettings())
                }
            }
        }
    }

    /**
     * If "walkmeappid" is missing or stored empty (the default here is ""), the bundled
     * walkme.json asset is mapped, saved to preferences and returned instead of the argument. If
     * reading the asset throws IOException, or the id is already stored, the argument gets its
     * WalkMe values from preferences and is returned.
     */
    private fun loadPersistedSettings(persistedSettings: PersistedSettings): PersistedSettings {
        val walkMeAppId: String? = preference.getString("walkmeappid", "")
        if (walkMeAppId.equals("")) {
            try {
                val inputStream = RushApplication.getAppContext().assets.open("walkme.json")
                val gson = Gson()
                val json = InputStreamReader(inputStream).use { gson.fromJson(it, PersistedSettingsEntity::class.java) }

                val persistedSettingstemp = PersistedAppSettingsMapper().toAppSettings(json!!)
                saveWalkMeSettings(persistedSettingstemp)
                return persistedSettingstemp
            } catch (e: IOException) {
                e.printStackTrace()
            }
            loadWalkMeSettings(persistedSettings)
            return persistedSettings
        } else {
            loadWalkMeSettings(persistedSettings)
            return persistedSettings
        }
    }

    /**
     * These three keys must match the ones read in loadWalkMeSettings and the "walkmeappid" check
     * in loadPersistedSettings.
     */
    private fun saveWalkMeSettings(persistedSettings: PersistedSettings) {
        PreferencesHelper.putPreference(preference, "walkmeappid", persistedSettings.walkMe.androidappid)
        PreferencesHelper.putPreference(preference, "walkmeIsEnabled", persistedSettings.walkMe.isEnabled)
        PreferencesHelper.putPreference(preference, "walkmesecret", persistedSettings.walkMe.androidsecret)
    }

    /**
     * Missing keys give WalkMe disabled, with a null id and secret.
     */
    private fun loadWalkMeSettings(persistedSettings: PersistedSettings) {
        val isWalkMeEnabled = preference.getBoolean("walkmeIsEnabled", false)
        val walkMeAppId = preference.getString("walkmeappid", null)
        val walkMeSecret = preference.getString("walkmesecret", null)
        persistedSettings.walkMe = WalkMe(isWalkMeEnabled, walkMeAppId, walkMeSecret)
    }

    /**
     * An accepted result goes to login with APP_START_UP. Not accepted and not updated opens the
     * terms screen. Not accepted but updated navigates nowhere here; the listener given to
     * checkTermsAccepted opens the terms screen instead. Because the checks compare with == false,
     * a null termsAccepted goes to login, and a null termsUpdated navigates nowhere.
     */
    private fun checkTermsAndLogin() {
        val viewListener: View.OnClickListener = View.OnClickListener { view: View -> openTermsScreen(view) }
        val termsAccepted = ViewUtils.checkTermsAccepted(preference, this, viewListener)
        val isAccepted = termsAccepted.termsAccepted
        val isUpdated = termsAccepted.termsUpdated

        if (isAccepted == false) {
            if (isUpdated == false) {
                startActivity(createIntent(false))
                finish()
            }
        } else {
            startActivity(createLoginRegisterIntent(Actions.APP_START_UP.value))
            finish()
        }
    }

    /**
     * The menu source is chosen by the same isMenuEnabled flag that subscribeToStartupData uses,
     * so the zip listens to the LiveData being loaded.
     */
    private fun fetchAppMenus() {
        appUpdateViewModel.loadAppUpdate()
        appSettingsViewModel.loadAppSettings()
        if (RushApplication.isMenuEnabled) {
            appMenusViewModel.fetchAppMenusFromServer()
        } else {
            appMenusViewModel.fetchAppMenusFromLocalStorage()
        }
        persistedSettingsViewModel.loadSettings()
    }

    /**
     * Compares the installed version code with the server versionId. For example, installed 41
     * against "42" is older. If updateRequired is "true", a non-cancelable Update/Exit dialog
     * appears. Otherwise an optional Update/Later prompt appears at most once an hour, and when it
     * is not due the flow falls through to terms. If the installed version is not older, nothing
     * happens.
     */
    private fun checkForAppUpdateDialog() {
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val longCode = PackageInfoCompat.getLongVersionCode(pInfo)
        val appUpdateModel = RushApplication.defaultConfig.appUpdateModel
        if (longCode < appUpdateModel!!.android.versionId.toInt()) {
            if (appUpdateModel.android.updateRequired == "true") {
                val listener = View.OnClickListener { view: View? -> exitAppOnClick(view) }
                val updateListener = View.OnClickListener { view: View? -> openPlayStoreOnClick(view) }
                DialogHelper.showNonCancelableDialog(
                    this, appUpdateModel.android.updateDescription,
                    false, getString(R.string.app_update_str_update), getString(R.string.exit),
                    updateListener, listener
                )
            } else {
                val updateListener = View.OnClickListener { view: View? -> openPlayStoreOnClickLater(view) }
                val listener = View.OnClickListener { view: View? -> checkTermsOnClick(view) }
                if (isUpdateCheckDue()) {
                    // The time is stored before the dialog is shown, so the next launch within the
                    // hour skips the prompt.
                    PreferencesHelper.putPreference(preference, "appUpdateTimeKey", System.currentTimeMillis())
                    DialogHelper.showNonCancelableDialog(
                        this, appUpdateModel.android.updateDescription,
                        false, getString(R.string.app_update_str_update), getString(R.string.app_update_str_later),
                        updateListener, listener
                    )
                } else {
                    checkTermsAndLogin()
                }
            }
        }
    }

    private fun isUpdateCheckDue(): Boolean {
        // With a last prompt at 1,000,000 ms, the check is due once the current time reaches
        // 4,600,000 ms. The default of 0 makes the first check due.
        val appLastUpdatedTime = preference.getLong("appUpdateTimeKey", 0)
        // One hour between optional update prompts
        val appUpdateTimeGap = 3600000
        return appLastUpdatedTime + appUpdateTimeGap <= System.currentTimeMillis()
    }

    /**
     * Uses the same comparison as checkForAppUpdateDialog, and needs appUpdateModel to be set by
     * processAppUpdateSettings first.
     */
    fun isUpdateRequired(): Boolean {
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val longCode = PackageInfoCompat.getLongVersionCode(pInfo)
        val appUpdateModel = RushApplication.defaultConfig.appUpdateModel
        return longCode < appUpdateModel!!.android.versionId.toInt()
    }

    /**
     * The market scheme is tried first; if no app handles it, the web store page opens instead.
     */
    private fun openPlayStore() {
        try {
            val packageName = applicationContext.packageName
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        }
    }

    private fun finishActivity(view: View?) {
        finish()
    }

    private fun exitAppOnClick(view: View?) {
        // finishAffinity closes this task's activities, and finishAndRemoveTask also removes the
        // task from recents.
        finishAffinity()
        finishAndRemoveTask()
    }

    private fun openPlayStoreOnClick(view: View?) {
        openPlayStore()
    }

    private fun openPlayStoreOnClickLater(view: View?) {
        openPlayStore()
    }

    private fun checkTermsOnClick(view: View?) {
        checkTermsAndLogin()
    }

    private fun openTermsScreen(view: View) {
        // Unlike checkTermsAndLogin, this leaves the splash activity running under the terms
        // screen.
        startActivity(createIntent(false))
    }
}
