/*
 * Runs the app's home screen: a toolbar, a left navigation drawer built from the injected menu
 * list, a right notification drawer filled from patient alerts, and the home fragment. onCreate
 * must run its setup steps in order, because the toolbar custom view, drawerAdapter and
 * notificationDrawerAdapter are created there and used later by onResume and the alert callbacks.
 * onResume rebuilds the navigation items whenever the login state differs from the last build,
 * asks the view model for update info, and refreshes the notification badge. The activity also
 * shows the update prompts, the emergency and exit dialogs, and the login timeout dialog. It
 * persists several flags and the walkMe keys in the injected SharedPreferences and shares session
 * state through RushApplication.userState.
 */
package edu.ralritor.mobile.ui.home

import abbi.io.abbisdk.ABBI
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import edu.ralritor.mobile.BuildConfig
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.data.mapper.PersistedAppSettingsMapper
import edu.ralritor.mobile.data.remote.model.app.PersistedSettingsEntity
import edu.ralritor.mobile.data.repository.AppMenuRepository
import edu.ralritor.mobile.databinding.ActivityHomeBinding
import edu.ralritor.mobile.domain.model.app.PersistedSettings
import edu.ralritor.mobile.ui.about.newIntent as aboutRushIntent
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.changepatient.createIntent as changePatientIntent
import edu.ralritor.mobile.ui.locationsanddirections.newIntent as locationsAndDirectionsIntent
import edu.ralritor.mobile.ui.login.newIntent as LoginIntent
import edu.ralritor.mobile.ui.myprofile.newMyProfileIntent
import edu.ralritor.mobile.ui.termscondition.createIntent as termsConditionIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPPatient
import epic.mychart.android.library.api.interfaces.IWPPerson
import io.freshpaint.android.Freshpaint
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import timber.log.Timber

/**
 * Also receives the New From Rush switch changes from DrawerAdapter through onSwitchToggled.
 */
class HomeActivity : BaseInjectionActivity(), DrawerAdapter.OnSwitchToggleListener {

    @Inject
    lateinit var appRepository: AppMenuRepository

    /**
     * Assigned in onCreate before any setup method runs, so every view access below depends on
     * onCreate having inflated it first.
     */
    lateinit var binding: ActivityHomeBinding

    private lateinit var drawerAdapter: DrawerAdapter

    /**
     * Created in setupDrawer and later filled by NotificationCountListener, so a badge refresh
     * must not run before setupDrawer.
     */
    private lateinit var notificationDrawerAdapter: NotificationDrawerAdapter

    @Inject
    lateinit var preferences: SharedPreferences

    /**
     * Kept so that onDestroy can dismiss the timeout dialog when the activity goes away.
     */
    private var logoutDialog: Dialog? = null

    private var alertDialog: AlertDialog? = null

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Set only before the right-hand notification drawer is opened, never for the left menu
     * drawer. While it is true, onResume skips the menu rebuild, and onDrawerClosed uses it to put
     * back the saved person.
     */
    private var drawerOpen: Boolean = false

    @Inject
    lateinit var drawerMenuItems: List<DrawerMenuItems.DrawerMenuItem>

    /**
     * The filtered list the drawer adapter actually shows. It starts empty until the first
     * buildDrawerMenu call in onResume, and the item click handler reads it at click time, so
     * positions match the latest build.
     */
    private var drawerItems: List<DrawerMenuItems.DrawerMenuItem> = ArrayList()

    /**
     * The person captured just before the notification drawer opens, restored when it closes.
     */
    private var currentPerson: IWPPerson? = null

    private lateinit var appUpdateViewModel: AppUpdateViewModel

    @Inject
    lateinit var appUpdateModelFactory: ViewModelProvider.Factory

    /**
     * Each posted value only triggers a drawer adapter refresh in observeDrawerState; the Boolean
     * itself is also saved to preferences by setNewFromRush.
     */
    var newFromRushLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Null until the first resume, so the first onResume always counts as a changed login state
     * and builds the menu.
     */
    private var lastLoggedIn: Boolean? = null

    /**
     * Created enabled, so it takes over every back press while the activity is started and asks
     * for confirmation instead of leaving at once.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val exitListener = View.OnClickListener { onExitConfirmed() }

            // The prompt differs by login state because exiting as a logged-in user also resets
            // the session in onExitConfirmed.
            val confirmationMessage = if (RushApplication.userState.userLoggedIn)
                getString(R.string.app_exit_meesage_for_logged_in_user)
            else
                getString(R.string.app_exit_message_for_guest)

            DialogHelper.showNonCancelableDialog(this@HomeActivity, confirmationMessage, false,
                    getString(R.string.yes), getString(R.string.no), exitListener, null)
        }
    }

    /**
     * Clears the per-run flags so the emergency and start-up messages can appear again on the next
     * launch, and resets the session first when a user is logged in.
     */
    private fun onExitConfirmed(){
            if (RushApplication.userState.userLoggedIn) {
                RushApplication.userState.reset(this)
            }
        RushApplication.userState.emergencyDialogShown = false
        RushApplication.userState.covidMessageShownOnStartUp = false
        RushApplication.userState.userInfectedWithCovid = false
        finish()
    }

    /**
     * The home/up item opens or closes the left drawer; every other item falls through to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                toggleDrawer()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces the standard action bar content with a custom layout that holds the menu button and
     * the notification view. This must run before any method that looks up views in
     * supportActionBar.customView, or those lookups fail on the non-null assertions.
     */
    fun setupToolbar() {
        val toolbar = binding.toolbar
        // Zero start inset lets the custom view begin at the left edge instead of after the
        // navigation icon space.
        toolbar.setContentInsetStartWithNavigation(0)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        actionBar.setCustomView(R.layout.activity_home_action_bar)
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.color_bg_green))

        actionBar.setDisplayHomeAsUpEnabled(false)
        actionBar.customView.findViewById<TextView>(R.id.menu)!!.text = getText(R.string.icon_home_hamburger)
        actionBar.customView.findViewById<TextView>(R.id.menu)!!.contentDescription = getString(R.string.home_menu)
        actionBar.customView.findViewById<TextView>(R.id.menu)!!.setOnClickListener { toggleDrawer() }
        actionBar.customView.findViewById<ConstraintLayout>(R.id.notification_view)!!.setOnClickListener { onNotificationClick() }
    }

    /**
     * Acts only on the left (START) drawer; the right notification drawer is handled in
     * onNotificationClick.
     */
    private fun toggleDrawer() = with(binding) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Starts a badge refresh and then decides on the badge text as it is at this moment. For
     * example, "3" opens the notification drawer, while "" or "0" shows the no-notifications
     * dialog.
     */
    private fun onNotificationClick() {
        val textBadge = supportActionBar!!.customView.findViewById<TextView>(R.id.textView_notification_badge)!!
        loadNotificationCount(textBadge)
        // A badge text that is not a number would make toInt throw here; the listener below only
        // ever writes digit strings.
        val isNotificationVisible = textBadge.text.isNotEmpty() && textBadge.text.toString().toInt() > 0
        if (isNotificationVisible) {
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                binding.drawerLayout.closeDrawers()
            } else {
                // The flag and the saved person must be set before opening, so that onDrawerClosed
                // can restore the person when the drawer closes.
                setDrawerOpen(true)
                refreshCurrentPerson()
                binding.drawerLayout.openDrawer(GravityCompat.END)
            }
        } else {
            val noNotificationsMessage = getString(R.string.no_notification_message)
            DialogHelper.showSimpleDialog(this, noNotificationsMessage, getString(R.string.ok), null)
        }
    }

    fun setDrawerOpen(isDrawerOpen: Boolean) {
        drawerOpen = isDrawerOpen
    }

    /**
     * Needs drawerAdapter, so it must run after setupMenu. The emitted value is ignored and only a
     * list refresh happens.
     */
    fun observeDrawerState() {
        newFromRushLiveData.observe(this, Observer {
            drawerAdapter.notifyDataSetChanged()
        })
    }

    fun setupDrawer() {

        val mDrawerLayout = binding.drawerLayout
        // When accessibility is on, a visible close button is offered because the drawer may be
        // hard to close by swiping.
        if (isAccessibilityEnabled()) {
            binding.drawerCloseButton.visibility = View.VISIBLE
            binding.drawerCloseButton.setOnClickListener {
                mDrawerLayout.closeDrawers()
            }
        } else {
            binding.drawerCloseButton.visibility = View.GONE
        }

        // The notification drawer is opened only from the toolbar button:
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.navNotificationHome)
        mDrawerLayout.addDrawerListener(object :
                DrawerLayout.DrawerListener {

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                if (RushApplication.isAnalyticsEnabled) {
                    // Only guests produce a tracking name here; for logged-in users the string
                    // stays empty and no event is sent.
                    val location = if (!RushApplication.userState.userLoggedIn) "g_hamburger_menu" else ""
                    if (location.isNotEmpty()) {
                        Freshpaint.with(applicationContext).track(location)
                    }
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                // Only closings after a notification drawer opening pass this check, because that
                // is the only path that sets the flag.
                if (isDrawerOpen()) {
                    setDrawerOpen(false)
                    if (currentPerson != null) {
                        // Puts back the person saved by refreshCurrentPerson before the drawer
                        // opened, since handling alerts may change the current person.
                        WPAPIPersonManager.setCurrentPerson(this@HomeActivity, currentPerson!!)
                    }
                }
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // Starts with an empty list; NotificationCountListener supplies the alerts later.
        notificationDrawerAdapter = NotificationDrawerAdapter(this, ArrayList())
        binding.listNotificationHome.setOnItemClickListener { parent, view, position, id ->
            val alert = notificationDrawerAdapter.getItem(position)
            val navigator = MyChartNavigator.resolveAlertIntent(alert!!, this)
            // An empty error means the navigator resolved a usable intent. Otherwise, new-letter
            // alerts get their own intent and all other alerts only show the error as a toast.
            if (navigator.errorMsg.isNullOrEmpty()) {
                startActivity(navigator.intent)
            } else {
                if (alert is IWPNewLettersAlert) {
                    startActivity(createLetterNotificationIntent())
                } else {
                    val toast = Toast.makeText(this, navigator.errorMsg, Toast.LENGTH_LONG)
                    toast.show()
                }
            }
        }
        binding.listNotificationHome.adapter = notificationDrawerAdapter
    }

    fun refreshCurrentPerson() {
        currentPerson = WPAPIPersonManager.getCurrentPerson()
    }

    /**
     * Reacts only to SUCCESS; loading and error states are ignored. The prompt appears only when
     * termsUpdated is exactly false, so a null or true value skips all update checks.
     */
    fun observeAppUpdate() {
        val appUpdateListener = Observer<Resource<AppUpdateModel>> { resource ->
            when (resource.status) {

                ResourceState.SUCCESS -> {
                    val appUpdateModel = resource.data!!
                    // The deployed configuration is stored globally before any version comparison,
                    // so it is kept even when no dialog appears.
                    RushApplication.userState.deployedConfig = appUpdateModel
                    val pInfo = packageManager.getPackageInfo(packageName, 0)
                    val versionCode = PackageInfoCompat.getLongVersionCode(pInfo)

                    val termsAccepted = ViewUtils.checkTermsAccepted(preferences, this, View.OnClickListener {
                        startActivity(termsConditionIntent(fromHome = true))
                    })
                    if (termsAccepted.termsUpdated == false) {

                        // versionId arrives as text; a non-numeric value makes parseInt throw a
                        // NumberFormatException, and nothing here catches it.
                        val updatedVersion = Integer.parseInt(appUpdateModel.android.versionId)

                        // For example, installed code 40 and versionId "42" give 40 < 42, so a
                        // dialog is shown; with code 42 or higher nothing appears.
                        if (versionCode < updatedVersion) {
                            // The flag is compared as the string "true", so any other text,
                            // including "TRUE", counts as an optional update.
                            if (appUpdateModel.android.updateRequired == "true") {
                                //Mandatory update dialog:
                                DialogHelper.showNonCancelableDialog(
                                    this,
                                    appUpdateModel.android.updateDescription, false,
                                    getString(R.string.app_update_str_update),
                                    getString(R.string.exit), { onUpdateNowClick() },
                                    { exitApp() })
                            } else {
                                //Optional update dialog:
                                if (shouldCheckAppUpdate()) {
                                    // The timestamp is saved before the dialog is shown, so the
                                    // hour-long pause starts when the optional prompt appears, not
                                    // when the user answers it.
                                    PreferencesHelper.save(this.preferences, "appUpdateTimeKey", System.currentTimeMillis())
                                    DialogHelper.showNonCancelableDialog(
                                        this,
                                        appUpdateModel.android.updateDescription, false,
                                        getString(R.string.app_update_str_update),
                                        getString(R.string.app_update_str_later), { onUpdateLaterClick() }, null)
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
        appUpdateViewModel.appUpdateLiveData.observe(this, appUpdateListener)
    }

    /**
     * Allows the optional prompt at most once per hour. For example, with a last check at
     * 1,000,000 ms the next is allowed from 4,600,000 ms. The default of 0 makes the first check
     * always pass.
     */
    private fun shouldCheckAppUpdate(): Boolean {
        val lastChecked = PreferencesHelper.get(this.preferences, "appUpdateTimeKey", 0L)!!
        val timeToCheck = lastChecked + 3600000
        return timeToCheck <= System.currentTimeMillis()
    }

    fun setupMenu() {

        // The adapter gets the current, possibly empty, item list; buildDrawerMenu replaces it
        // later through drawerAdapter.drawerItems.
        drawerAdapter = DrawerAdapter(this, drawerItems, preferences)
        drawerAdapter.listener = this

        // A pending reset stores true without posting to the LiveData. Otherwise the stored value
        // (default true) is saved again and posted, which refreshes the drawer through
        // observeDrawerState.
        if (RushApplication.resetNewFromRush) {
            RushApplication.resetNewFromRush = false
            PreferencesHelper.save(preferences, "newFromRush", true)
        } else {
            setNewFromRush(preferences.getBoolean("newFromRush", true))
        }

        binding.listNavViewHome.adapter = drawerAdapter
        binding.listNavViewHome.setOnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->

            //Send an analytics event:
            if (RushApplication.isAnalyticsEnabled) {
                // The analytics key is the action value offset by 10000, so for example action 5
                // looks up key 10005 in the map cached for the current login state.
                val itemIndex = drawerItems[position].action + 10000
                // The cache is keyed by the login Boolean, so guests and logged-in users get
                // separate tracking names; a missing map or key sends nothing.
                val dynamicLocationMap = RushApplication.cache[RushApplication.userState.userLoggedIn] as HashMap<Int, String>?
                val dynamicString = dynamicLocationMap?.get(itemIndex)
                if (!dynamicString.isNullOrEmpty()) {
                    Freshpaint.with(applicationContext).track(dynamicString)
                }
            }

            when (drawerItems[position].action) {
                DrawerMenuItems.DrawerMenuItem.ACTION.LOGIN.value -> {
                    if (RushApplication.userState.userLoggedIn) {
                        // When logged in, this entry acts as logout after confirmation; otherwise
                        // it opens login.
                        DialogHelper.showCancelableDialog(this, getString(R.string.logout_message), false,
                            getString(R.string.yes), getString(R.string.no), { onLogoutConfirmed() }, null)
                    } else {
                        RushApplication.userState.userInfectedWithCovid = false
                        startActivity(LoginIntent(-1))
                    }
                }
                // Sets every per-screen help flag to true so that each of those screens shows its
                // help again.
                DrawerMenuItems.DrawerMenuItem.ACTION.TURN_ON_HELP.value -> {
                    PreferencesHelper.save(preferences, "LoginScreen", true)
                    PreferencesHelper.save(preferences, "SearchDoctorScreen", true)
                    PreferencesHelper.save(preferences, "PatientDetailsScreen", true)
                    PreferencesHelper.save(preferences, "SearchResultsScreen", true)
                    PreferencesHelper.save(preferences, "DoctorDetailsScreen", true)
                    PreferencesHelper.save(preferences, "BookAppointmentScreen", true)
                    PreferencesHelper.save(preferences, "AppointmentTypeScreen", true)
                    PreferencesHelper.save(preferences, "AppointmentLocationsScreen", true)
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.CHANGE_PATIENT.value -> {
                    startActivity(changePatientIntent())
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.ABOUT_RUSH.value -> {
                    startActivity(aboutRushIntent())
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.REPORT_BUG.value -> {
                    ViewUtils.sendFeedbackEmail(this)
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.UPDATE_MY_CHART_SETTINGS.value -> {
                    openAccountSettings()
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.SHARE_EVERY_WHERE.value ->
                    MyChartNavigator.handleMenuAction(
                        this,
                        drawerItems[position].requiredLogin,
                        Actions.SUBMENU_SHARE_EVERY_WHERE.value
                    )
                DrawerMenuItems.DrawerMenuItem.ACTION.SPANISH.value -> {
                    val message: String = getString(R.string.app_language_localization_message)
                    DialogHelper.showNonCancelableDialog(this,
                            message,
                            false,
                            getString(R.string.restart),
                            getString(R.string.cancel),
                            { onLanguageToggleConfirmed() },
                            null)
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.PROFILE.value -> {
                    if (RushApplication.userState.userLoggedIn) {
                        startActivity(newMyProfileIntent())
                    } else {
                        // The request code 10001 matches the check in onActivityResult, which
                        // shows the returned error message.
                        ViewUtils.showLoginRequiredDialog(this, Actions.APP_BOTTOM_NAV_PROFILE.value, 10001)
                    }
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.DIRECTIONS.value -> {
                    startActivity(locationsAndDirectionsIntent())
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.TODO.value ->
                        MyChartNavigator.handleDrawerAction(
                            this,
                            true,
                            DrawerMenuItems.DrawerMenuItem.ACTION.DIRECTIONS.value
                        )
                DrawerMenuItems.DrawerMenuItem.ACTION.MY_HEALTH_RECORD.value -> {
                    // All four MenuFilter flags are false. The title uses the Spanish label when
                    // the language is "es" and the English label otherwise, while the English
                    // label is always passed as the second argument.
                    val menuNavigator = MenuUtils(this, preferences)
                    menuNavigator.setMenuFilter(MenuFilter(false, false, false, false))
                    val subMenuItems = menuNavigator.filterMenuItems(HomeFragment.homeHealthSubmenu)
                    menuNavigator.showSubmenu(
                        if (LocaleHelper.getLanguage(this) == "es") HomeFragment.homeHealthMenuItem.localizedLabel.es
                        else HomeFragment.homeHealthMenuItem.localizedLabel.en,
                        HomeFragment.homeHealthMenuItem.localizedLabel.en,
                        subMenuItems,
                        HomeFragment.homeHealthMenuItem.action
                    )
                }
                DrawerMenuItems.DrawerMenuItem.ACTION.EDUCATION.value ->
                    MyChartNavigator.handleMenuAction(
                        this,
                        true,
                        (Actions.HOME_MENU_FDI.value)
                    )
            }
            // Runs after every branch, so any item click also closes the drawers.
            binding.drawerLayout.closeDrawers()
        }
        // Same accessibility rule as the drawer close button: an explicit button to close the
        // drawer, hidden otherwise.
        if (isAccessibilityEnabled()) {
            binding.bottomNavHome.visibility = View.VISIBLE
            binding.bottomNavHome.setOnClickListener {
                binding.drawerLayout.closeDrawers()
            }
        } else {
            binding.bottomNavHome.visibility = View.GONE
        }
    }

    /**
     * Called by DrawerAdapter when its switch changes; this saves the value and refreshes the list
     * through the LiveData.
     */
    override fun onSwitchToggled(newValue: Boolean) {
        setNewFromRush(newValue)
    }

    fun showEmergencyDialogIfNeeded() {
        // The preference silences the dialog for good, while emergencyDialogShown only limits it
        // to once per run and is cleared on exit or on a language change.
        val showEmergencyMdialog: Boolean = preferences.getBoolean("emergencyDialogDisabled", false)
        if (!RushApplication.userState.emergencyDialogShown && !showEmergencyMdialog) {
            showEmergencyDialog()
            RushApplication.userState.emergencyDialogShown = true
        }
    }

    private fun disableMenuRearrange() {
        PreferencesHelper.save(preferences, "menuRearrangedDisabled", true)
    }

    private fun disableEmergencyDialog() {
        PreferencesHelper.save(preferences, "emergencyDialogDisabled", true)
    }

    fun showHomeFragment() {
        // Reuses an existing fragment, for example after recreation, so a second HomeFragment is
        // not stacked into the same container.
        var mHomeFragment: HomeFragment? = supportFragmentManager.findFragmentById(R.id.contentFrame) as? HomeFragment
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.createInstance()
            // Show the home fragment
            supportFragmentManager.beginTransaction()
                    .replace(R.id.contentFrame, mHomeFragment, HomeFragment.canonicalClassName)
                    .commit()
        }
    }

    /**
     * An intent takes priority; otherwise an error shows as a toast, and if both are null nothing
     * happens.
     */
    fun openAccountSettings() {
        val navigator = MyChartNavigator.resolveMenuAction(Actions.ACCOUNT_SETTINGS.value, this)
        if (navigator.intent != null) {
            startActivity(navigator.intent)
        } else if (navigator.errorMsg != null) {
            val toast = Toast.makeText(this, navigator.errorMsg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun onLogoutConfirmed() {
        // Marking the logout as explicit makes the next checkSession skip the timeout dialog for
        // this logout.
        RushApplication.userState.userLoggedOutExplicitly = true
        RushApplication.userState.reset(this)
    }

    /**
     * Switches between Spanish and English, stores the choice under "SpanishTranslation", and then
     * closes every activity in the task, so the change applies on the next start.
     */
    private fun onLanguageToggleConfirmed() {
        if (LocaleHelper.getLanguage(applicationContext) == "es") {
            LocaleHelper.setLocale(applicationContext, LocaleHelper.englishLanguage)
            PreferencesHelper.save(preferences, "SpanishTranslation", LocaleHelper.englishLanguage)
        } else {
            LocaleHelper.setLocale(applicationContext, LocaleHelper.spanishLanguage)
            PreferencesHelper.save(preferences, "SpanishTranslation", LocaleHelper.spanishLanguage)
        }
        finishAffinity()
        finishAndRemoveTask()
        if (RushApplication.userState.userLoggedIn) {
            RushApplication.userState.reset(this)
        }
        RushApplication.userState.emergencyDialogShown = false
    }

    fun checkSession() {
        // Only an implicit loss of session counts. A logged-in user whose session is no longer
        // active is marked logged out and sees the timeout dialog.
        if (!RushApplication.userState.userLoggedOutExplicitly && RushApplication.userState.userLoggedIn) {
            if (!MyChartNavigator.isSessionActive()) {
                RushApplication.userState.sessionValid = false
                RushApplication.userState.userLoggedIn = false
                logout()
            }
        }
        // Cleared in every case, so the explicit-logout mark covers only one check.
        RushApplication.userState.userLoggedOutExplicitly = false
    }

    fun showEmergencyDialog() {
        DialogHelper.showEmergencyDialog(this, getString(R.string.home_emergency_msg), getString(R.string.ok),
                { disableEmergencyDialog() })
    }

    fun logout() {
        val message: String = getString(R.string.logout_msg_due_to_timeout)
        // No positive button label or listener is given, so the only choice is the OK button.
        logoutDialog = DialogHelper.showNonCancelableDialog(this, message, false, null, getString(R.string.ok),
            null, null)
        hideProfileViews()
    }

    private fun onUpdateNowClick() {
        openAppStore()
    }

    private fun exitApp() {
        this.finishAffinity()
        this.finishAndRemoveTask()
    }

    private fun onUpdateLaterClick() {
        openAppStore()
    }

    /**
     * When alerts are pending, opens the notification drawer with the same flag-and-person setup
     * as onNotificationClick, and then refreshes alerts and records that notifications were shown.
     */
    fun resetSession() {
        if (MyChartNavigator.alertCount > 0) {
            refreshCurrentPerson()
            binding.drawerLayout.openDrawer(GravityCompat.END)
            setDrawerOpen(true)
        }
        MyChartNavigator.refreshAlerts(this)
        RushApplication.userState.notificationsShown = true
    }

    fun hideProfileViews() {
        setNotificationVisibility(View.GONE)
        setProfileVisibility(View.GONE)
    }

    /**
     * With no current person the name is set to null. Without a photo, the default image is loaded
     * into the overlay view instead of profileImage.
     */
    fun setupProfileHeader() {
        setNotificationVisibility(View.VISIBLE)
        setProfileVisibility(View.VISIBLE)

        val currentPerson: IWPPerson? = WPAPIPersonManager.getCurrentPerson()
        findViewById<TextView>(R.id.label_my_profile_name)!!.text = currentPerson?.fullname
        val bitmap = currentPerson?.getPhoto(applicationContext, true, null)
        if (bitmap != null) {
            Glide.with(this)
                    .load(bitmap)
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.profileLayout.profileImage)
        } else {
            // default image
            Glide.with(this)
                    .load(BitmapFactory.decodeResource(resources, R.drawable.home_profile_default_image))
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.profileLayout.profileImageOverlay)
        }

        // A selected dependent's own color tints the header; otherwise the standard green is used.
        if (RushApplication.userState.dependentSelected && currentPerson != null) {
            binding.profileLayout.container.setBackgroundColor(currentPerson.getColor(this))
        } else {
            binding.profileLayout.container.setBackgroundColor(ContextCompat.getColor(this, R.color.color_bg_green))
        }

        binding.profileLayout.profileImage.setOnClickListener { startActivity(newMyProfileIntent()) }
        binding.profileLayout.welcomeMessage.setOnClickListener { startActivity(newMyProfileIntent()) }

        updateChangePatientVisibility()

        binding.profileLayout.changePatient.setOnClickListener { startActivity(changePatientIntent()) }
    }

    /**
     * Rebuilds the visible list from the injected menu by login state. LOGIN becomes a login or
     * logout label, settings and New From Rush appear only when logged in, and change patient
     * needs a logged-in user with at least two persons.
     */
    private fun buildDrawerMenu() {
        drawerItems = ArrayList<DrawerMenuItems.DrawerMenuItem>()

        drawerMenuItems.forEach { item ->
            val menuItems = drawerItems as ArrayList<DrawerMenuItems.DrawerMenuItem>
            when {
                (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.LOGIN.value) -> {
                    if (RushApplication.userState.userLoggedIn) {
                        // The same string fills both localized label fields, so the label follows
                        // the app's current resources instead of the menu data.
                        menuItems.add(item.copy(localizedLabel = DrawerMenuItems.DrawerMenuItem.LocalizedLabel(getString(R.string.drawer_home_logout), getString(R.string.drawer_home_logout))))
                    } else {
                        menuItems.add(item.copy(localizedLabel = DrawerMenuItems.DrawerMenuItem.LocalizedLabel(getString(R.string.drawer_home_login), getString(R.string.drawer_home_login))))
                    }
                }
                (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.UPDATE_MY_CHART_SETTINGS.value) -> {
                    if (RushApplication.userState.userLoggedIn) {
                        menuItems.add(item)
                    }
                }
                (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.CHANGE_PATIENT.value) -> {
                    // The size > 1 test already requires a non-empty list, so for example one
                    // person hides the entry and two show it.
                    if(RushApplication.userState.userLoggedIn && WPAPIPersonManager.getPersonList() != null &&
                            WPAPIPersonManager.getPersonList().isNotEmpty() && WPAPIPersonManager.getPersonList().size > 1) {
                        menuItems.add(item)
                    }
                }
                (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value) -> {
                    if (RushApplication.userState.userLoggedIn) {
                        menuItems.add(item)
                    }
                }
                else -> {
                    menuItems.add(item)
                }
            }
        }
        // Handing over the new list is what the adapter shows; changing the field alone would not
        // update it.
        drawerAdapter.drawerItems = drawerItems
    }

    /**
     * Persists the switch value and posts it, which may be done from any thread because postValue
     * is used.
     */
    fun setNewFromRush(newRushToggle: Boolean) {
        PreferencesHelper.save(preferences, "newFromRush", newRushToggle)
        newFromRushLiveData.postValue(newRushToggle)
    }

    /**
     * With a positive count the New From Rush entry is put first if it is missing and exists in
     * the injected menu. With zero or less it is removed.
     */
    fun updateNewFromRushItem(newFromRushListSize: Int) {
        if (newFromRushListSize > 0) {
            val foundMenuItem = drawerItems.firstOrNull { item -> item.action == DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value }
            val myChartMenuItem = drawerMenuItems.firstOrNull { item -> item.action == DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value }
            if ((foundMenuItem == null) && (myChartMenuItem != null)) {
                (drawerItems as ArrayList<DrawerMenuItems.DrawerMenuItem>).add(0, myChartMenuItem)
            }
        } else {
            drawerItems = drawerItems.filter { item -> item.action != DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value }
        }
        drawerAdapter.drawerItems = drawerItems
    }

    private fun loadNotificationCount(textNotificationCount: TextView) {
        fetchAlerts(NotificationCountListener(textNotificationCount, this))
    }

    /**
     * A selected dependent asks only for the current person's alerts; otherwise all persons are
     * queried. When there is no person or no list, no request is made and the callback never runs,
     * so the badge keeps its old text.
     */
    fun fetchAlerts(alertListener: WPAPIAlerts.IWPAlertsCallback) {
        if (RushApplication.userState.dependentSelected) {
            if (WPAPIPersonManager.getCurrentPerson() != null) {
                WPAPIAlerts.getAlertsForPatient(this, WPAPIPersonManager.getCurrentPerson() as IWPPatient, alertListener)
            }
        } else {
            if (WPAPIPersonManager.getPersonList() != null) {
                val patients = ArrayList<IWPPatient>()
                WPAPIPersonManager.getPersonList().forEach { patient -> patients.add(patient as IWPPatient) }
                WPAPIAlerts.getAlertsForPatients(this, patients.toList(), alertListener)
            }
        }
    }

    fun setNotificationVisibility(visibility: Int) {
        val actionbarView = supportActionBar!!.customView.findViewById<ConstraintLayout>(R.id.notification_view)!!
        actionbarView.visibility = visibility
    }

    /**
     * Requests the messaging token asynchronously; on success only a debug line is logged.
     */
    fun registerPushToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> onPushTokenComplete(task) }
    }

    private fun onPushTokenComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Timber.e("getInstanceId failed ${task.exception}")
            return
        }
        Timber.d("token received")
    }

    fun setProfileVisibility(visibility: Int) {
        binding.profileLayout.container.visibility = visibility
    }

    /**
     * A null list leaves the button visible. For example, null shows it, one person hides it, and
     * three show it.
     */
    fun updateChangePatientVisibility() {
        val wpPatients = WPAPIPersonManager.getPersonList()
        if(wpPatients != null && wpPatients.size < 2) {
            binding.profileLayout.changePatient.visibility = View.GONE
        } else {
            binding.profileLayout.changePatient.visibility = View.VISIBLE
        }
    }

    /**
     * Runs resetSession when notificationsShown is null or false; it does nothing once the flag is
     * true.
     */
    fun handleSessionState() {
        val notificationsShown = RushApplication.userState.notificationsShown
        if (notificationsShown != null) {
            if (!notificationsShown) {
                resetSession()
            }
        } else {
            resetSession()
        }
    }

    /**
     * Writes the three walkMe values under the same keys that loadWalkMeSettings and
     * restoreWalkMeSettings read.
     */
    fun saveWalkMeSettings(persistedSettings: PersistedSettings) {
        PreferencesHelper.save(
                preferences,
                "walkmeappid",
                persistedSettings.walkMe.androidappid
        )
        PreferencesHelper.save(
                preferences,
                "walkmeIsEnabled",
                persistedSettings.walkMe.isEnabled
        )
        PreferencesHelper.save(
                preferences,
                "walkmesecret",
                persistedSettings.walkMe.androidsecret
        )
    }

    /**
     * Returns either the settings read from the bundled asset or the passed object with its walkMe
     * values replaced from preferences.
     */
    fun loadWalkMeSettings(persistedSettings: PersistedSettings): PersistedSettings {
        val walkMeAppId = PreferencesHelper.get(preferences, "walkmeappid", "")
        // Without a stored app id the bundled defaults are used
        if (walkMeAppId == "") {
            try {
                val stream = RushApplication.appContext.assets.open("walkme.json")
                // Both the stream and the reader are closed by use, even if parsing throws.
                val entity = stream.use { InputStreamReader(it).use { reader -> Gson().fromJson(reader, PersistedSettingsEntity::class.java) } }
                val settings = PersistedAppSettingsMapper().toAppSettings(entity!!)
                // Saving here means later calls find a stored app id and skip reading the asset.
                saveWalkMeSettings(settings)
                return settings
            } catch (e: IOException) {
                e.printStackTrace()
                restoreWalkMeSettings(persistedSettings)
                return persistedSettings
            }
        }
        restoreWalkMeSettings(persistedSettings)
        return persistedSettings
    }

    fun restoreWalkMeSettings(persistedSettings: PersistedSettings) {
        val walkMeEnabled = PreferencesHelper.get(preferences, "walkmeIsEnabled", false)!!
        val walkMeAppId = PreferencesHelper.get<String>(preferences, "walkmeappid")
        val walkMeSecret = PreferencesHelper.get<String>(preferences, "walkmesecret")
        // Mutates the passed object in place; callers get the same instance back from
        // loadWalkMeSettings.
        persistedSettings.walkMe = PersistedSettings.WalkMe(walkMeEnabled, walkMeAppId, walkMeSecret)
    }

    fun isDrawerOpen(): Boolean {
        return drawerOpen
    }

    /**
     * Tries the store app link first and falls back to the store web page when no app handles that
     * scheme.
     */
    private fun openAppStore() {
        try {
            val marketUri =
                    "market://details?id=${applicationContext.packageName}".toUri()
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            marketUri
                    )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            "https://play.google.com/store/apps/details?id=${packageName}".toUri()
                    )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a cancelled result from the login-required flow that carries data shows its
        // "error_msg" text. A missing extra makes the non-null assertion throw.
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED && data != null) {
            val errorMessage = data.getStringExtra("error_msg")
            DialogHelper.showSimpleDialog(this, errorMessage!!, getString(R.string.ok), null)
        }
    }

    /**
     * Setup order matters. The binding comes before any view use, setupMenu creates drawerAdapter
     * before observeDrawerState uses it, setupDrawer creates the notification adapter before
     * onResume refreshes the badge, and the view model exists before observeAppUpdate and onResume
     * use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseHandler().setupScreen(this)

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewUtils.buildMenuMaps(appRepository.getMenus())
        ViewUtils.loadHomeMenus(appRepository)
        // Settings already loaded in RushApplication are used directly; otherwise they are fetched
        // through initSettings and applied in handleWalkMeResource.
        if (RushApplication.user != null && RushApplication.user?.walkMe != null) {
            RushApplication.isAnalyticsEnabled = RushApplication.user?.analyticsEnabled == true
            val walkMeEnabled = RushApplication.user?.walkMe?.isEnabled
            val walkMeAppId = RushApplication.user?.walkMe?.androidappid
            val walkMeSecret = RushApplication.user?.walkMe?.androidsecret
            if (walkMeEnabled!!) {
                ABBI.start(walkMeAppId, walkMeSecret, application)
            }
        } else {
            initSettings()
        }

        setupToolbar()
        setupMenu()
        observeDrawerState()
        setupDrawer()
        showHomeFragment()

        //Setup view model
        appUpdateViewModel = ViewModelProvider(this, appUpdateModelFactory).get(AppUpdateViewModel::class.java)
        observeAppUpdate()

        // Android 13 and later use the flags-object overload of getPackageInfo; older versions use
        // the int overload.
        val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            packageManager.getPackageInfo(packageName, 0)
        }

        val version = packageInfo.versionName
        // For example, version "2.3" with code 45 shows "v2.3(45)", or "v2.3(45 TEST)" in a test
        // build.
        val code = packageInfo.longVersionCode.toInt()
        val textView = findViewById<TextView>(R.id.text_version_number)!!
        if (BuildConfig.IS_TEST_BUILD)
            textView.text = "v$version(${code} TEST)"
        else
            textView.text = "v$version(${code})"

        // Checks the session after the views exist, because logout() shows a dialog and hides
        // header views.
        checkSession()
        Timber.d("Home activity on create called")
        registerPushToken()
        // The rearranged-menu notice keeps appearing on each create until the user presses OK,
        // which stores the disable flag.
        val showMenuReArrangeDialog: Boolean = preferences.getBoolean("menuRearrangedDisabled", false)
        if (!showMenuReArrangeDialog) {
            val message = getString(R.string.hamburger_menu_rearranged_msg)
            DialogHelper.showSimpleDialog(this, message, getString(R.string.ok), { disableMenuRearrange() })
        }

        // Passing the activity as owner ties the callback to its lifecycle, so it is removed on
        // destroy.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun initSettings() {
        // The same injected factory that builds the update view model also creates the settings
        // view model.
        val model = ViewModelProvider(this,
            appUpdateModelFactory)
            .get(SettingsViewModel::class.java)
        model.loadSettings()
        val appUpdateListener = Observer<Resource<PersistedSettings>> { resource ->
            handleWalkMeResource(resource)
        }
        model.settings.observe(this, appUpdateListener)

    }

    /**
     * Both outcomes store the settings globally and start the walkMe SDK when it is enabled. The
     * error path falls back to the stored or bundled values, and other states are ignored.
     */
    private fun handleWalkMeResource(resource: Resource<PersistedSettings>) {
        when (resource.status) {

            ResourceState.SUCCESS -> {
                RushApplication.user = resource.data
                val walkMeEnabled = RushApplication.user?.walkMe?.isEnabled
                val walkMeAppId = RushApplication.user?.walkMe?.androidappid
                val walkMeSecret = RushApplication.user?.walkMe?.androidsecret
                if (walkMeEnabled!!) {
                    ABBI.start(walkMeAppId, walkMeSecret, application)
                }
            }
            ResourceState.ERROR -> {
                RushApplication.user = loadWalkMeSettings(PersistedSettings())
                val walkMeEnabled = RushApplication.user?.walkMe?.isEnabled
                val walkMeAppId = RushApplication.user?.walkMe?.androidappid
                val walkMeSecret = RushApplication.user?.walkMe?.androidsecret
                if (walkMeEnabled!!) {
                    ABBI.start(walkMeAppId, walkMeSecret, application)
                }
            }

            else -> {
            }
        }
    }


    /**
     * Returning true shows the options menu, but nothing is inflated into it here.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    /**
     * Dismissing the dialogs here keeps them from outliving the destroyed activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        ViewUtils.clearAppState(this)
        alertDialog?.dismiss()
        logoutDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // Inside this block, the menu rebuild and the update request are skipped while the
        // notification drawer is flagged open, but the badge is refreshed on every pass.
        ViewUtils.checkAppState(this) {
            RushApplication.userState.pendingNavigation = null
            if (!this.isDrawerOpen()) {
                //Rebuild the drawer menu if the login status was changed
                if (lastLoggedIn != RushApplication.userState.userLoggedIn) {
                    buildDrawerMenu()
                    lastLoggedIn = RushApplication.userState.userLoggedIn
                }

                invalidateOptionsMenu()
                appUpdateViewModel.loadAppUpdate()
            }

            val textBadge = supportActionBar!!.customView.findViewById<TextView>(R.id.textView_notification_badge)!!
            loadNotificationCount(textBadge)
        }
    }

    /**
     * Updates the toolbar badge from alert results and fills the notification drawer. A failure or
     * an empty list writes "0" and hides the badge, while a failure leaves the drawer's existing
     * items unchanged.
     */
    class NotificationCountListener(private val textView: TextView, private val homeActivity: HomeActivity) : WPAPIAlerts.IWPAlertsCallback {
        override fun onAlertsFailed(iwpPatient: IWPPatient, wpapiError: WPAPIError) {
            textView.text = "0"
            textView.visibility = View.GONE
        }

        override fun onAlertsReceived(alerts: MutableList<IWPAlert>) {
            if (alerts.isNotEmpty()) {
                textView.text = "${alerts.size}"
                textView.visibility = View.VISIBLE
                // Reads the activity's adapter directly, so setupDrawer must have run before any
                // alert result arrives.
                homeActivity.notificationDrawerAdapter.setDrawerItems(alerts)
            } else {
                textView.text = "0"
                textView.visibility = View.GONE
            }
        }
    }
}
