/*
 * Handles taps on home-screen and submenu entries. onItemSelected logs and records the action and
 * stops at a maintenance dialog if one applies. It then sends analytics and either opens a
 * filtered submenu screen or passes the item to routeMenuItem, which compares its integer action
 * with Actions values and starts the matching screen. Most routes either go through
 * MyChartNavigator or check login and WPAPI access before opening a WPAPIActivity screen; the
 * others open local screens or web views. The internal-map and appointments routes first walk
 * through permission disclosures, keeping their state in the injected SharedPreferences, and
 * setMenuFilter must supply a filter before any submenu opens.
 */
package edu.ralritor.mobile.ui.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.bluebutton.blueButtonIntent
import edu.ralritor.mobile.ui.bluebutton.myMedicareRecordsIntent
import edu.ralritor.mobile.ui.billing.RushBillingIntents
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.carefinder.CareFinderIntents
import edu.ralritor.mobile.ui.directions.createLocationsIntent
import edu.ralritor.mobile.ui.donate.createIntent as createDonateIntent
import edu.ralritor.mobile.ui.evisit.createIntent as createEvisitIntent
import edu.ralritor.mobile.ui.evisit.createIntentWithOption
import edu.ralritor.mobile.ui.goals.createIntent as createGoalsIntent
import edu.ralritor.mobile.ui.goodRx.createIntent as createMedicationsIntent
import edu.ralritor.mobile.ui.healthmap.HealthMapIntents
import edu.ralritor.mobile.ui.insurance.InsuranceDetailsViewModel
import edu.ralritor.mobile.ui.insurance.InsuranceModel
import edu.ralritor.mobile.ui.insurance.createIntent as createInsuranceIntent
import edu.ralritor.mobile.ui.login.newIntent
import edu.ralritor.mobile.ui.searchdoctor.createSearchDoctorIntent
import edu.ralritor.mobile.ui.social.createSocialMenuIntent
import edu.ralritor.mobile.ui.transportation.createDestinationIntent
import edu.ralritor.mobile.ui.waittimes.ERWaitTimesIntents
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.Actions.*
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.webViewIntent
import edu.ralritor.mobile.util.hasPermission
import edu.ralritor.mobile.util.requestPermissions
import edu.ralritor.mobile.util.shouldShowRationale
import epic.mychart.android.library.api.classes.WPAPIActivity
import epic.mychart.android.library.api.classes.WPAPIGoals
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import io.freshpaint.android.Freshpaint
import timber.log.Timber

/**
 * Bound to one AppCompatActivity, which is the context for every screen started here and the
 * lifecycle owner of the insurance observer. preference holds the Medicare token and patient keys
 * and the disclosure flags read by checkDisclosuresThen. The class is open so a subclass can
 * override its behaviour.
 */
open class HomeMenuClickHandler(private val mActivityContext: AppCompatActivity, private val preference: SharedPreferences) : HomeMenuItemListener {
    private var menuItems: List<HomeMenuModel.HomeMenuItem>? = null
    /**
     * Feature switches read by filterMenuItems. The field stays null until setMenuFilter is
     * called, and filterMenuItems dereferences it with !!.
     */
    private var menuFilter: MenuFilter? = null
    private var currentTitle: String? = null

    fun setMenuItems(menuItems: List<HomeMenuModel.HomeMenuItem>?) {
        this.menuItems = menuItems
    }

    /**
     * Must receive a non-null filter before filterMenuItems runs, which happens on every tap of an
     * item that has children.
     */
    fun setMenuFilter(menuFilter: MenuFilter?) {
        this.menuFilter = menuFilter
    }

    fun setCurrentTitle(currentTitle: String?) {
        this.currentTitle = currentTitle
    }

    /**
     * Do-nothing handlers passed as the cancel-button listeners of the login dialogs below, so a
     * cancel tap triggers nothing beyond what the dialog itself does.
     */
    private fun ignoreGoalsClick(view: View) {}
    private fun ignoreCopleyClick(view: View) {}
    private fun ignoreMedicareClick(view: View) {}
    private fun ignoreClick(view: View) {}
    /**
     * Entry point for a tap. The action is logged and recorded through defaultConfig even for an
     * item in maintenance mode, but analytics tracking and routing are skipped in that case.
     */
    override fun onItemSelected(item: HomeMenuModel.HomeMenuItem) {
        Timber.d("Clicked item action :%s", item.action)
        RushApplication.defaultConfig.recordAction(item.action)
        // A maintenance item only shows its message dialog; the return keeps it from being tracked
        // or opened.
        if (item.maintenanceMode) {
            createMaintenanceDialog(mActivityContext, item)
            return
        }
        // Spanish is used only when the saved language is exactly es; any other value, including
        // an unset language, gives the English label.
        val label = if (LocaleHelper.getSavedLanguage(mActivityContext) == "es") item.localizedLabel.es else item.localizedLabel.en
        trackMenuItemEvent(item)
        val submenu = item.submenu
        // A null or empty submenu makes the item a leaf that is routed; only a non-empty list
        // opens a submenu screen.
        if (!submenu.isNullOrEmpty()) { // item with submenu children
            // The parent action is saved in defaultConfig before the submenu screen is started.
            RushApplication.defaultConfig.saveSubmenuAction(item.action)
            // Only the children are filtered; the tapped parent itself was never passed through
            // filterMenuItems.
            val filteredSubmenu = filterMenuItems(submenu)
            // The screen title uses the localized label, while the English label is passed
            // separately as the second title regardless of the saved language.
            startSubmenuActivity(label, item.localizedLabel.en, filteredSubmenu, item.action)
        } else { // missing or empty submenu
            routeMenuItem(item, label)
        }
    }

    /**
     * Location comes first: if either location permission is missing, only the location disclosure
     * is shown and storage is not examined on this call. The storage disclosure appears only once
     * both location permissions are held. When all four permissions are held, the method shows
     * nothing and starts no screen.
     */
    fun requestRushInternalMapPermissions(activityContext: AppCompatActivity, homeSubMenuContainer: View) {
        if (!activityContext.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || !activityContext.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLocationDisclosure(activityContext, homeSubMenuContainer)
        } else if (!activityContext.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !activityContext.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            showStorageDisclosure(activityContext, homeSubMenuContainer)

    }

    /**
     * Shows the prominent location disclosure. Only its OK button continues to
     * requestLocationPermission; the cancel button gets a null listener, so declining ends the
     * flow.
     */
    private fun showLocationDisclosure(activity: Activity, homeSubMenuContainer: View) {
        val positiveClickListener = View.OnClickListener { view ->
            requestLocationPermission(activity, homeSubMenuContainer, view)
        }

        DialogHelper.showCancelableDialog(activity, activity.getString(R.string.location_prominent_disclosure), false,
                activity.getString(R.string.ok), activity.getString(R.string.cancel), positiveClickListener, null, false)
    }

    /**
     * Mirrors showLocationDisclosure for the storage permissions, continuing to
     * requestStoragePermission on OK.
     */
    private fun showStorageDisclosure(activity: Activity, homeSubMenuContainer: View) {
        val positiveClickListener = View.OnClickListener { view ->
            requestStoragePermission(
                activity,
                homeSubMenuContainer,
                view
            )
        }

        DialogHelper.showCancelableDialog(activity, activity.getString(R.string.media_prominent_disclosure), false,
                activity.getString(R.string.ok), activity.getString(R.string.cancel), positiveClickListener, null, false)
    }

    /**
     * Sends a Freshpaint event only when analytics are enabled. The event name is looked up in
     * RushApplication.cache, first by the current login state and then by the item's action, so
     * one item can map to different names when logged in and logged out.
     */
    private fun trackMenuItemEvent(item: HomeMenuModel.HomeMenuItem) {
        val app = RushApplication
        if (app.isAnalyticsEnabled) {
            val isLogin = app.defaultConfig.isLoggedIn
            // The cache entry for this login state is cast to an Int-to-name map. A missing entry
            // gives null, and then no event is sent.
            val cacheName = app.cache[isLogin] as HashMap<Int, String?>?
            val analyticsEvent = cacheName?.get(item.action)
            // A missing or empty name for the action means the item is not tracked.
            if (!analyticsEvent.isNullOrEmpty()) {
                Freshpaint.with(app.appContext).track(analyticsEvent)
            }
        }
    }

    /**
     * Compares the action with Actions values in one if/else chain: the first equal value wins,
     * and an action that matches no branch does nothing. Three shapes recur. MyChartNavigator
     * branches mark the session active and let the navigator handle login. epichttp branches check
     * login here, ask WPAPIActivity whether the current person may open that activity, and show a
     * toast when not. The remaining branches open local screens or web views directly.
     */
    private fun routeMenuItem(item: HomeMenuModel.HomeMenuItem, label: String) {
        val action = item.action
        // Login is checked only when item.requiredLogin is true. A logged-out user then gets the
        // login dialog with code 10001, and nothing else happens on this tap.
        if (action == MY_HEALTH_REC_PLAN_OF_CARE.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                // Reached whenever login is not required or the user is logged in. If
                // WPAPIPersonManager has no current person, the !! throws NullPointerException.
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                // Only ACCESS_ALLOWED opens the screen; every other access result, not only a
                // missing permission, ends in the toast below.
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://PlanOfCare", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    // The intent is built for the same epichttp identifier that was just checked,
                    // with the activity as context.
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://PlanOfCare", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Plan of Care", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == MY_HEALTH_REC_PREVENTIVE_CARE.value) {
            // Marks the session active before handing off and passes item.requiredLogin, so the
            // navigator decides whether login is needed for this action. The same two calls make
            // up every navigator branch below.
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == MY_HEALTH_REC_QUESTIONNAIRES.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == MY_HEALTH_REC_UPCOMING_TEST_AND_PROCEDURES.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == MY_HEALTH_REC_MEDICAL_AND_FAMILY_HISTORY.value) {
            // Same login-then-access sequence as plan of care, for the medical history activity.
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://MedicalHistory", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://MedicalHistory", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Medical and Family History", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == MY_HEALTH_REC_HEALTH_REPORTS.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://HealthReports", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://HealthReports", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Health Reports", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == MY_HEALTH_REC_TRENDS_DASHBOARDS.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://app/trends-dashboard", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://app/trends-dashboard", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for dashboard", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == MY_HEALTH_REC_DOCUMENT_CENTER.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == MY_HEALTH_REC_ADVANCE_CARE_PLANNING.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://AdvancedCarePlanning", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://AdvancedCarePlanning", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Advanced Care Planning", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == MY_HEALTH_REC_HIPPA_PATIENT_PRIVACY_RIGHTS.value) {
            // Only a login check guards this route; there is no WPAPI access check. The screen
            // comes from createIntentWithOption with the values stdfile and privacyrights and the
            // localized label.
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                mActivityContext.startActivity(mActivityContext.createIntentWithOption("stdfile", "privacyrights", label))
            }
        } else if (action == BILLING_FINANCIAL_ASSISTANCE.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == BILLING_ESTIMATES.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == BILLING_COVERAGE_DETAILS.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == BILLING_REFERRALS.value) {
            // Unlike the other epichttp branches, this one also marks the session active, and only
            // after access is allowed, just before the screen starts.
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://Referrals", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://Referrals", mActivityContext)
                    RushApplication.setSessionActive(true)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Billing Referrals", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == BILLING_INSURANCE.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                // This cast requires the host to be HomeSubmenuActivity; from any other activity
                // it throws ClassCastException. The observer is attached before loadInsurances is
                // called, and it removes itself on the first answer after loading. So one
                // tap yields at most one insurance screen or toast.
                val viewModel = ViewModelProvider(mActivityContext, (mActivityContext as HomeSubmenuActivity).viewModelFactory).get(InsuranceDetailsViewModel::class.java)

                // observe the live data
                viewModel.insuranceLiveData.observe(mActivityContext, Observer { response: Resource<InsuranceModel> ->
                    if (response.status == ResourceState.LOADING) return@Observer
                    viewModel.insuranceLiveData.removeObservers(mActivityContext)
                    when (response.status) {
                        ResourceState.SUCCESS -> {
                            // A SUCCESS answer with null data starts nothing.
                            response.data?.let { mActivityContext.startActivity(createInsuranceIntent(mActivityContext, it)) }
                        }
                        ResourceState.ERROR -> {
                            // An ERROR answer shows the response message as a short toast instead
                            // of a screen.
                            val toast = Toast.makeText(mActivityContext, response.message.toString(), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        else -> {
                        }
                    }
                })

                // Loading starts only when defaultConfig holds a patientId, which is wrapped in a
                // PatientIdentifierModel with the type EPI. A null id skips loadInsurances
                // entirely.
                if (RushApplication.defaultConfig.patientId != null) {
                    RushApplication.defaultConfig.patientId?.let { PatientIdentifierModel(it, "EPI") }?.let { viewModel.loadInsurances(it) }
                }
            }
        } else if (action == MY_HEALTH_REC_SEARCH_MEDICAL_LIBRARY.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://SearchMedicalLibrary", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://SearchMedicalLibrary", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Search Medical Library", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == MY_HEALTH_REC_RESEARCH_STUDIES.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                val patient = WPAPIPersonManager.getCurrentPerson()!!
                val accessResult = WPAPIActivity.accessResultForActivity("epichttp://research", patient)
                if (accessResult == WPAPIAccessResult.ACCESS_ALLOWED) {
                    val intent = WPAPIActivity.makeIntentForActivity("epichttp://research", mActivityContext)
                    mActivityContext.startActivity(intent)
                } else {
                    val toast = Toast.makeText(mActivityContext, "Missing security for Rearch Studies", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (action == Actions.HOME_MENU_GOALS.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                // Only MISSING_APP_PERMISSION blocks the goals screen with a dialog; any other
                // access result opens it.
                if (WPAPIGoals.accessResultForGoals() == WPAPIAccessResult.MISSING_APP_PERMISSION) {
                    val message = mActivityContext.getString(R.string.mychart_user_not_authenticated)
                    val okLabel = mActivityContext.getString(R.string.ok)
                    DialogHelper.showSimpleDialog(mActivityContext, message, okLabel, null)
                } else mActivityContext.startActivity(mActivityContext.createGoalsIntent())
            }
        } else if (action == Actions.HOME_MENU_DOCTORS.value) {
            // Updates ratings-prompt eligibility before opening doctor search; the SUBMENU_DOCTORS
            // branch below does the same.
            ViewUtils.updateRatingsPromptEligibility(mActivityContext)
            mActivityContext.startActivity(createSearchDoctorIntent(mActivityContext))
        } else if (action == Actions.SUBMENU_COVID19.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 10001)
            } else {
                //check if MYCHART app permission enabled for COVID19
                val patient = WPAPIPersonManager.getCurrentPerson()
                val covidStatus = WPAPIActivityIdentifier.CovidStatus()
                // The !! throws NullPointerException when there is no current person. As with
                // goals, only MISSING_APP_PERMISSION counts as a refusal, and every other result
                // falls through to starting the screen.
                val accessResult = WPAPIActivity.accessResultForActivity(covidStatus, patient!!)
                if (accessResult == WPAPIAccessResult.MISSING_APP_PERMISSION) {
                    val message = mActivityContext.getString(R.string.mychart_user_not_authenticated)
                    val okLabel = mActivityContext.getString(R.string.ok)
                    DialogHelper.showSimpleDialog(mActivityContext, message, okLabel, null)
                } else {
                    // The intent is built from a fresh CovidStatus identifier with the application
                    // context from RushApplication rather than the activity.
                    val intent = WPAPIActivity.makeIntentForActivity(WPAPIActivityIdentifier.CovidStatus(), RushApplication.appContext)
                    mActivityContext.startActivity(intent)
                }
            }
        } else if (action == Actions.SUBMENU_LOCATION.value) {
            mActivityContext.startActivity(mActivityContext.createLocationsIntent())
        } else if (action == Actions.HOME_MENU_TEST_RESULTS.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.HOME_MENU_TODO.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.HOME_MENU_MY_CHART_NOW.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.HOME_MENU_MY_CHART_SYMPTOM_CHECKER.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.HOME_MENU_REGISTER_FOR_MY_DELIVERY.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                // Same login check as the epichttp branches, but it passes 3000 as the
                // login-dialog code instead of 10001.
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 3000)
            } else {
                // Opens the screen from createEvisitIntent with the value stork and the localized
                // label as title.
                mActivityContext.startActivity(mActivityContext.createEvisitIntent("stork", label))
            }
        } else if (action == HOME_MENU_FDI.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_PATIENT_PASS.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.HOME_MENU_GOALS.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                Timber.d("log in Required")
                val positiveClickListener = View.OnClickListener { view: View -> mActivityContext.startActivity(mActivityContext.newIntent(item.action)) }
                val negativeClickListener = View.OnClickListener { view: View -> ignoreGoalsClick(view) }
                DialogHelper.showCancelableDialog(mActivityContext, mActivityContext.getString(R.string.login_required_message), false,
                        mActivityContext.getString(R.string.ok), mActivityContext.getString(R.string.login_cancel_btn_txt), positiveClickListener, negativeClickListener)
            } else {
                if (WPAPIGoals.accessResultForGoals() == WPAPIAccessResult.MISSING_APP_PERMISSION) {
                    val message = mActivityContext.getString(R.string.mychart_user_not_authenticated)
                    val okLabel = mActivityContext.getString(R.string.ok)
                    DialogHelper.showSimpleDialog(mActivityContext, message, okLabel, null)
                } else mActivityContext.startActivity(mActivityContext.createGoalsIntent())
            }
        } else if (action == Actions.HOME_MENU_CHECK_IN_APPOINTMENT.value) {
            // Starts PatientAppointmentActivity with an explicit intent and no extras or login
            // check.
            mActivityContext.startActivity(android.content.Intent(mActivityContext, edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivity::class.java))
        } else if (action == Actions.SUBMENU_DOCTORS.value) {
            ViewUtils.updateRatingsPromptEligibility(mActivityContext)
            mActivityContext.startActivity(createSearchDoctorIntent(mActivityContext))
        } else if (action == Actions.SUBMENU_MEDICATION.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_MEDICARE_RECORDS.value) {
            // A logged-out user on a login-required item gets a cancelable dialog. Its OK button
            // starts the login screen through newIntent carrying this action, and its cancel
            // button runs the do-nothing ignoreMedicareClick.
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                Timber.d("log in Required")
                val positiveClickListener = View.OnClickListener { view: View ->
                    mActivityContext.startActivity(mActivityContext.newIntent(item.action))
                }
                val negativeClickListener = View.OnClickListener { view: View -> ignoreMedicareClick(view) }
                DialogHelper.showCancelableDialog(mActivityContext, mActivityContext.getString(R.string.login_required_message), false,
                        mActivityContext.getString(R.string.ok), mActivityContext.getString(R.string.login_cancel_btn_txt), positiveClickListener, negativeClickListener)
            } else {
                // Both preference keys come from ViewUtils.getUserNameOrGuest(). The token key is
                // that value itself and the patient key appends BBPatientID, so a name of user1
                // gives the keys user1 and user1BBPatientID.
                val uniqueKey = ViewUtils.getUserNameOrGuest()
                val oauthToken = preference.getString(uniqueKey, "")
                // Elvis binds tighter than ==, so a missing token and an empty token both lead to
                // blueButtonIntent instead of the records screen.
                if (oauthToken ?: "" == "") {
                    mActivityContext.startActivity(blueButtonIntent(mActivityContext))
                } else {
                    val bbPatientIdKey = ViewUtils.getUserNameOrGuest() + "BBPatientID"
                    val patientId = preference.getString(bbPatientIdKey, "")
                    // A missing stored patient id is passed on as an empty string.
                    mActivityContext.startActivity(myMedicareRecordsIntent(mActivityContext, patientId ?: ""))
                }
            }
        } else if (action == Actions.SUBMENU_TRANSPORTATION.value) {
            // Opens the destination screen with a null argument, so no destination is preset by
            // this handler.
            mActivityContext.startActivity(mActivityContext.createDestinationIntent(null))
        } else if (action == Actions.SUBMENU_ER_WAIT_TIMES.value) {
            mActivityContext.startActivity(ERWaitTimesIntents.createIntent(mActivityContext))
        } else if (action == Actions.SUBMENU_SOCIAL.value) {
            mActivityContext.startActivity(createSocialMenuIntent(mActivityContext))
        } else if (action == Actions.SUBMENU_HEALTH_MAP.value) {
            // createIntent is an extension declared inside HealthMapIntents, and with brings it
            // into scope for the activity receiver.
            mActivityContext.startActivity(with(HealthMapIntents) { mActivityContext.createIntent() })
        } else if (action == Actions.HOME_MENU_E_VISIT.value) {
            // Besides marking the session active, this branch also sets the ready flag before
            // handing off to the navigator.
            RushApplication.setReady(true)
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_HEALTH_REMINDERS.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_HEALTH_SUMMARY.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_MESSAGES.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_QUESTIONNAIRES.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_MEDICAL_ADVICE.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_BILLING.value) {
            // Same login dialog pattern as Medicare records. Once login is satisfied or not
            // required, the billing screen receives requiredLogin, the action and the localized
            // label.
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                Timber.d("log in Required")
                val positiveClickListener = View.OnClickListener { view: View ->
                    mActivityContext.startActivity(mActivityContext.newIntent(item.action))
                }
                val negativeClickListener = View.OnClickListener { view: View -> ignoreClick(view) }
                DialogHelper.showCancelableDialog(mActivityContext, mActivityContext.getString(R.string.login_required_message), false,
                        mActivityContext.getString(R.string.ok), mActivityContext.getString(R.string.login_cancel_btn_txt), positiveClickListener, negativeClickListener)
            } else {
                mActivityContext.startActivity(RushBillingIntents.createIntent(mActivityContext, item.requiredLogin, item.action, label))
            }
        } else if (action == Actions.SUBMENU_COPLEY_BILLING.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                Timber.d("log in Required")
                val positiveClickListener = View.OnClickListener { view: View ->
                    mActivityContext.startActivity(mActivityContext.newIntent(item.action))
                }
                val negativeClickListener = View.OnClickListener { view: View -> ignoreCopleyClick(view) }
                DialogHelper.showCancelableDialog(mActivityContext, mActivityContext.getString(R.string.login_required_message), false,
                        mActivityContext.getString(R.string.ok), mActivityContext.getString(R.string.login_cancel_btn_txt), positiveClickListener, negativeClickListener)
            } else {
                // Opens a web view for a fixed portal address, titled with item.description rather
                // than the localized label.
                val url = "https://billing-portal.example/login"
                mActivityContext.startActivity(mActivityContext.webViewIntent(pageUrl = url, pageTitle = item.description))
            }
        } else if (action == Actions.SUBMENU_TRACK_HEALTH.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_APPOINTMENTS.value) {
            // The navigator call is deferred into checkDisclosuresThen. It runs only after any
            // calendar, camera or audio disclosure still due has been confirmed, which can take
            // several dialog taps.
            checkDisclosuresThen {
                RushApplication.setSessionActive(true)
                MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
            }
        } else if (action == Actions.SUBMENU_SHARE_EVERY_WHERE.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_RUSH_INTERNAL_MAP_DIRECTION.value) {
            // If no container view is found for the current activity, the permission flow does not
            // start and the tap does nothing.
            val root = findSubmenuContainer()
            root?.let { requestRushInternalMapPermissions(mActivityContext, it) }
        } else if (action == Actions.SUBMENU_LETTERS_FROM_RUSH.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_ON_MY_WAY.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_DONATE_TO_RUSH.value) {
            mActivityContext.startActivity(mActivityContext.createDonateIntent())
        } else if (action == Actions.SUBMENU_GOODRX_MEDICATIONS.value) {
            val isLoggedIn = RushApplication.defaultConfig.isLoggedIn
            if (item.requiredLogin && !isLoggedIn) {
                // Same login check shape, but it passes 6000 as the login-dialog code.
                ViewUtils.showLoginRequiredDialog(mActivityContext, item.action, 6000)
            } else {
                mActivityContext.startActivity(createMedicationsIntent(mActivityContext))
            }
        } else if (action == Actions.SUBMENU_CONCERNED_YOU_HAVE_CORONA_VIRUS.value) {
            openCoronavirusPage(item)
        } else if (action == Actions.SYMPTOM_LOOKUP.value) {
            RushApplication.setSessionActive(true)
            MyChartNavigator.handleMenuAction(mActivityContext, item.requiredLogin, item.action)
        } else if (action == Actions.SUBMENU_CORONA_VIRUS_LATEST_UPDATES.value) {
            // Uses the same language rule as onItemSelected to title the web view.
            val localizedLabel = if (LocaleHelper.getSavedLanguage(mActivityContext) == "es") item.localizedLabel.es else item.localizedLabel.en
            val coronaVirusUrl = "https://www.hospital.example/patients-visitors/novel-coronavirus-covid-19-information-and-resources"
            mActivityContext.startActivity(mActivityContext.webViewIntent(pageUrl = coronaVirusUrl, pageTitle = localizedLabel))
        } else if (action == Actions.HOME_MENU_RUSH_ON_DEMAND.value) {
            // Opens the care finder with the value of APP_START_UP as its starting action.
            mActivityContext.startActivity(CareFinderIntents.createIntent(mActivityContext, APP_START_UP.value))
        } else if (action == Actions.SUBMENU_SYMPTOMS.value) {
            mActivityContext.startActivity(android.content.Intent(mActivityContext, edu.ralritor.mobile.ui.symptomcheckernative.SymptomsActivity::class.java))
        }
    }

    /**
     * Returns the view used as the Snackbar anchor for permission rationales: the submenu
     * container in HomeSubmenuActivity, or the home fragment's scroll view in HomeActivity. The
     * HomeFragment? cast throws ClassCastException if contentFrame holds another fragment type,
     * while an empty frame or a fragment without a view gives null.
     */
    private fun findSubmenuContainer(): View? {
        if (mActivityContext is HomeSubmenuActivity) {
            return mActivityContext.findViewById(R.id.containerLayout_home_submenu)
        } else if (mActivityContext is HomeActivity) {
            val homeFragment = mActivityContext.supportFragmentManager.findFragmentById(R.id.contentFrame) as HomeFragment?
            return homeFragment?.view?.findViewById<View>(R.id.scroll_view_layout_home_screen)
        }
        return null
    }

    // Shows each permission disclosure once, re-checking the remaining ones after it is confirmed
    private fun checkDisclosuresThen(action: () -> Unit) {
        // A check passes when the permission is already granted or its disclosure flag was saved
        // earlier. Each disclosure is therefore shown at most once per preferences store, even if
        // the permission is never granted.
        val hasCalendarPermission = (hasCalendarPermission() || preference.getBoolean("disclosed::calendar", false))

        if (hasCalendarPermission == false) {
            // The flag is saved before the dialog appears, so the recursive call from the OK
            // button passes this check and moves on to the next one. Example: calendar and camera
            // missing, audio granted; the first tap shows the calendar dialog, OK shows the camera
            // dialog, and the next OK runs action.
            val prefs = preference.edit()
            prefs.putBoolean("disclosed::calendar", true)
            prefs.apply()
            DialogHelper.showSimpleDialog(mActivityContext,mActivityContext.getString(R.string.mychart_requires_calendar),mActivityContext.getString(R.string.ok),
                View.OnClickListener { view ->
                    checkDisclosuresThen(action)
                })
            // Returning here leaves action to the OK button. If the dialog closes without OK,
            // action does not run on this tap, but the next tap skips this already-saved
            // disclosure.
            return
        }

        val hasCameraPermission = (hasCameraPermission() || preference.getBoolean("disclosed::camera", false))

        if (hasCameraPermission == false) {
            val prefs = preference.edit()
            prefs.putBoolean("disclosed::camera", true)
            prefs.apply()
            DialogHelper.showSimpleDialog(mActivityContext,mActivityContext.getString(R.string.mychart_requires_camera),mActivityContext.getString(R.string.ok),
                View.OnClickListener { view ->
                    checkDisclosuresThen(action)
                })
            return
        }

        val hasAudioPermission = (hasAudioPermission() || preference.getBoolean("disclosed::audio", false))

        if (hasAudioPermission == false) {
            val prefs = preference.edit()
            prefs.putBoolean("disclosed::audio", true)
            prefs.apply()
            DialogHelper.showSimpleDialog(mActivityContext,mActivityContext.getString(R.string.mychart_requires_audio),mActivityContext.getString(R.string.ok),
                View.OnClickListener { view ->
                    checkDisclosuresThen(action)
                })
            return
        }

        // Reached only when all three checks pass, either directly or through the last OK button.
        action()
    }

    fun hasCalendarPermission(): Boolean {
        // Either calendar permission, read or write, is enough to skip the calendar disclosure.
        return (mActivityContext.hasPermission(Manifest.permission.READ_CALENDAR)
                || mActivityContext.hasPermission(Manifest.permission.WRITE_CALENDAR))
    }

    fun hasAudioPermission(): Boolean {
        return (mActivityContext.hasPermission(Manifest.permission.RECORD_AUDIO))
    }

    fun hasCameraPermission(): Boolean {
        return (mActivityContext.hasPermission(Manifest.permission.CAMERA))
    }

    private fun requestLocationPermission(activity: Activity, homeSubMenuContainer: View, view: View) {
        // If the system reports that a rationale should be shown for either location permission,
        // an indefinite Snackbar is anchored on homeSubMenuContainer and the request waits for its
        // button; otherwise the request is made at once. The cast holds on the call path, which
        // starts from an AppCompatActivity.
        if ((activity as AppCompatActivity).shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            || activity.shouldShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Snackbar.make(homeSubMenuContainer, activity.getString(R.string.location_permission_required), Snackbar.LENGTH_INDEFINITE)
                .setAction(activity.getString(R.string.map_ok_btn_label)) { v: View? -> requestLocationPermissionAgain(activity, v) }.show()
        } else {
            // Requests the whole HomeSubmenuActivity.locationPermissions set with code 2000, the
            // same set and code the Snackbar retry uses.
            activity.requestPermissions(HomeSubmenuActivity.locationPermissions, 2000)
        }
    }

    /**
     * Repeats the request from the Snackbar button with exactly the permission set and code of the
     * direct path.
     */
    fun requestLocationPermissionAgain(activity: Activity, view: View?) {
        (activity as AppCompatActivity).requestPermissions(HomeSubmenuActivity.locationPermissions, 2000)
    }

    /**
     * Same rationale-or-request choice as requestLocationPermission, applied to the storage
     * permissions with code 2001.
     */
    fun requestStoragePermission(activity: Activity, homeSubMenuContainer: View, view: View) {
        if ((activity as AppCompatActivity).shouldShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
            || activity.shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(homeSubMenuContainer, activity.getString(R.string.warning_storage_permission_needed), Snackbar.LENGTH_INDEFINITE)
                .setAction(activity.getString(R.string.map_ok_btn_label)) { v: View? -> retryStoragePermission(activity, v) }.show()
        } else {
            activity.requestPermissions(HomeSubmenuActivity.storagePermissions, 2001)
        }
    }

    // retry requesting storage permission after the user confirmed the rationale
    fun retryStoragePermission(activity: Activity, view: View?) {
        (activity as AppCompatActivity).requestPermissions(HomeSubmenuActivity.storagePermissions, 2001)
    }

    private fun openCoronavirusPage(item: HomeMenuModel.HomeMenuItem?) {
        // A null item titles the page Coronavirus. Otherwise the title follows the saved language:
        // es gives Spanish and any other value gives English.
        val label: String = if (item != null) if (LocaleHelper.getSavedLanguage(mActivityContext) == "es") item.localizedLabel.es else item.localizedLabel.en else "Coronavirus"
        val coronaVirusUrl = "https://mobile-redirect.example/Covid19.html"
        mActivityContext.startActivity(mActivityContext.webViewIntent(pageUrl = coronaVirusUrl, pageTitle = label))
    }

    /**
     * Public entry for opening a submenu screen directly. Unlike onItemSelected, it neither
     * filters the list nor saves the submenu action.
     */
    fun showSubmenu(titleOfSubmenu: String, titleForFA: String, submenu: List<HomeMenuModel.HomeMenuItem>, menuIdentifier: Int) {
        startSubmenuActivity(titleOfSubmenu, titleForFA, submenu, menuIdentifier)
    }

    private fun startSubmenuActivity(titleOfSubmenu: String, titleForFA: String, menuItems: List<HomeMenuModel.HomeMenuItem>, menuIdentifier: Int) {
        // The final false is passed to createHomeSubmenuIntent unchanged for every submenu opened
        // through this class.
        mActivityContext.startActivity(mActivityContext.createHomeSubmenuIntent(titleOfSubmenu, titleForFA, menuItems, menuIdentifier, false))
    }

    // Hides entries that are unavailable for the current login state and menu configuration
    fun filterMenuItems(homeMenuItems: List<HomeMenuModel.HomeMenuItem>): List<HomeMenuModel.HomeMenuItem> {
        var filteredItems = homeMenuItems
        // While logged out, the short-circuit removes goals, MyChart Now and delivery registration
        // without reading menuFilter. While logged in, each is removed only when its flag is
        // false. Example: logged in with goals available, MyChart Now unavailable and
        // pregnancyStatus false drops only the MyChart Now and delivery entries.
        if (!RushApplication.defaultConfig.isLoggedIn || !(menuFilter?.isGoalsAvailable)!!) {
            filteredItems = filteredItems.filter { it.action != Actions.HOME_MENU_GOALS.value }
        }
        if (!RushApplication.defaultConfig.isLoggedIn || !(menuFilter?.myChartNowAvailable)!!) {
            filteredItems = filteredItems.filter { it.action != Actions.HOME_MENU_MY_CHART_NOW.value }
        }
        if (!RushApplication.defaultConfig.isLoggedIn || !(menuFilter?.pregnancyStatus)!!) {
            filteredItems = filteredItems.filter { it.action != Actions.HOME_MENU_REGISTER_FOR_MY_DELIVERY.value }
        }
        // The check-in entry depends only on showAppointmentMenu, never on login. This !! runs on
        // every call and throws NullPointerException when menuFilter is null, even for a
        // logged-out user.
        if (!(menuFilter?.showAppointmentMenu)!!) {
            filteredItems = filteredItems.filter { it.action != Actions.HOME_MENU_CHECK_IN_APPOINTMENT.value }
        }
        return filteredItems
    }

    // Searches the top level first; otherwise returns the last match found in any submenu
    fun findMenuItem(list: List<HomeMenuModel.HomeMenuItem>?, action: Int, label: String = ""): HomeMenuModel.HomeMenuItem? {
        if (list != null) {
            // A non-empty label narrows the match to items with that exact label as well as the
            // action; the default empty label matches on action alone.
            val topLevelItem = list.firstOrNull {
                if (label.length > 0) it.action == action && it.label == label else it.action == action
            }
            if (topLevelItem != null) {
                return topLevelItem
            }
        }
        var found: HomeMenuModel.HomeMenuItem? = null
        if (list != null) {
            // The loop does not stop at a hit, so when several parents hold a matching child the
            // last one wins. For example, matches under the first and third parents return the
            // third parent's child.
            for (menuItem in list) {
                val submenuItem = menuItem.submenu?.firstOrNull {
                    if (label.length > 0) it.action == action && it.label == label else it.action == action
                }
                if (submenuItem != null) {
                    found = submenuItem
                }
            }
        }
        // Gives null for a null list or when nothing matches at either level; levels below the
        // submenus are not searched.
        return found
    }

    /**
     * Drops every item whose id appears among the favorites' menu ids and keeps the rest in their
     * original order. For example, favorites with ids 3 and 7 remove items 3 and 7. A favorite
     * with a null favoriteMenu adds null to the id list.
     */
    fun removeFavoriteMenus(menuList: List<HomeMenuModel.HomeMenuItem>, favoriteMenus: ArrayList<FavoriteMenuModel.FavoriteMenuInfo>): List<HomeMenuModel.HomeMenuItem> {
        val favoriteIds = favoriteMenus.map { it.favoriteMenu?.id }
        return menuList.filter { !favoriteIds.contains(it.id) }
    }

    companion object {
        /**
         * Same two-level search as findMenuItem without a label, except that it returns the first
         * matching submenu child in list order instead of the last.
         */
        fun findMenuItemByAction(homeMenuItems: List<HomeMenuModel.HomeMenuItem>, action: Int?): HomeMenuModel.HomeMenuItem? {
            val topLevelItem = homeMenuItems.firstOrNull { it.action == action }
            if (topLevelItem != null) {
                return topLevelItem
            }
            for (menuItem in homeMenuItems) {
                val submenuItem = menuItem.submenu?.firstOrNull { it.action == action }
                if (submenuItem != null) {
                    return submenuItem
                }
            }
            return null
        }

        /**
         * Picks the Spanish or English maintenance message by the saved language and falls back to
         * the temp_feature_unavailable string when that message is empty. The dialog from
         * DialogHelper is returned to the caller, and onItemSelected does not use it.
         */
        fun createMaintenanceDialog(activityContext: Activity, item: HomeMenuModel.HomeMenuItem): Dialog {
            var message = if (LocaleHelper.getSavedLanguage(activityContext) == "es") item.maintenanceModeMessage.es else item.maintenanceModeMessage.en
            if (message.length <= 0) {
                message = activityContext.getString(R.string.temp_feature_unavailable)
            }
            return DialogHelper.showSimpleDialog(activityContext, message, activityContext.getString(R.string.ok), null)
        }
    }

}
