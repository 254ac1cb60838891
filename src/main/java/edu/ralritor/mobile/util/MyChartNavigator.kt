/*
 * Routes the app's home menu, drawer, alert and appointment actions into screens supplied by the
 * WPAPI portal library, and wraps that library's login, logout and URL-building calls. The resolve
 * methods map an action id to an ActionResponse that carries either an Intent to start or an error
 * to show. handleMenuAction and handleDrawerAction check login through
 * RushApplication.hasDefaultConfig, then resolve the action, then start the Intent or show a
 * dialog. When the library will not build an Intent, most branches ask it for an access result for
 * the current person and turn that into a helpline message through accessErrorMessage. URL
 * creation is asynchronous: two listener classes turn the library's success or failure callback
 * into MyChartUrlCallback calls.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.fdi.createIntent
import edu.ralritor.mobile.ui.home.DrawerMenuItems
import edu.ralritor.mobile.ui.mychartnow.createIntent
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.classes.WPAPIActivity
import epic.mychart.android.library.api.classes.WPAPIAppointmentLocationManager
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.api.classes.WPAPIMyChartNow
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.classes.WPAPIPrelogin
import epic.mychart.android.library.api.classes.WPAPIUserManager
import epic.mychart.android.library.api.classes.WPAPIWebViewManager
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.interfaces.IWPAppointment
import epic.mychart.android.library.api.interfaces.IWPMyChartUrlResponse
import epic.mychart.android.library.api.interfaces.IWPPatient
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.listeners.IWPCreateMyChartUrlListener
import epic.mychart.android.library.api.interfaces.listeners.IWPMonitoredAppointmentUpdateListener
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener
import timber.log.Timber
import java.util.HashMap

/**
 * Holds no fields of its own; each call reads the library's current person, authentication status
 * and access results at call time, so answers change as the user logs in, switches person or logs
 * out.
 */
object MyChartNavigator {
    /**
     * Adapts the library's URL-creation listener to MyChartUrlCallback for createCustomMyChartUrl,
     * passing the URL, the SSO-post flag and the post data along unchanged.
     */
    private class MyChartUrlListener(private val callback: MyChartUrlCallback) : IWPCreateMyChartUrlListener {
        override fun onUrlCreated(imwpMyChartUrlResponse: IWPMyChartUrlResponse?) {
            // The response is asserted non-null, so a null response throws here and the callback
            // receives neither onUrlReady nor onError.
            Timber.d("success in creating url : %s", imwpMyChartUrlResponse!!.myChartUrl)
            // An SSO-post URL is only usable together with its encoded post body, so the flag and
            // the data are forwarded as a pair; a plain URL is forwarded with false and null data.
            if (imwpMyChartUrlResponse.isSsoPost) {
                callback.onUrlReady(
                    imwpMyChartUrlResponse.myChartUrl,
                    true,
                    imwpMyChartUrlResponse.uriEncodedSsoPostData
                )
            } else {
                callback.onUrlReady(imwpMyChartUrlResponse.myChartUrl, false, null)
            }
        }

        override fun onUrlCreationFailed(iwpApiError: WPAPIError?) {
            Timber.e("error in creating evisit url")
            // Both the error and its message are asserted non-null; if either is null this throws
            // instead of reaching onError.
            callback.onError(iwpApiError!!.message!!)
        }

    }

    /**
     * Behaves the same way as MyChartUrlListener: same success split and same failure handling;
     * createJumpTokenUrl is the caller that passes this listener.
     */
    private class JumpTokenUrlListener(private val callback: MyChartUrlCallback) : IWPCreateMyChartUrlListener {
        override fun onUrlCreated(imwpMyChartUrlResponse: IWPMyChartUrlResponse?) {
            Timber.d("success in creating url : %s", imwpMyChartUrlResponse!!.myChartUrl)
            if (imwpMyChartUrlResponse.isSsoPost) {
                callback.onUrlReady(
                    imwpMyChartUrlResponse.myChartUrl,
                    true,
                    imwpMyChartUrlResponse.uriEncodedSsoPostData
                )
            } else {
                callback.onUrlReady(imwpMyChartUrlResponse.myChartUrl, false, null)
            }
        }

        override fun onUrlCreationFailed(iwpApiError: WPAPIError?) {
            Timber.e("error in creating evisit url")
            callback.onError(iwpApiError!!.message!!)
        }
    }


    /**
     * Exactly how the handle methods read it: a non-null intent is started; otherwise errorMsg is
     * shown, where the text "SHOW_HEALTH_ERROR_DIALOG" selects the health-feature dialog and null
     * shows nothing at all. For example, Track Health with no intent and no full login returns
     * (null, null), so the tap does nothing visible.
     */
    data class ActionResponse(val errorMsg: CharSequence?, val intent: Intent?)

    interface MyChartUrlCallback {
        /**
         * The defaults describe a plain URL, so a non-SSO result is fully described by the url
         * argument alone.
         */
        fun onUrlReady(url: String, isSsoPost: Boolean = false, uriEncodedSsoPostData: String? = null)
        fun onError(message: String)
    }

    /**
     * Target of the appointment update listener built in requestAppointmentMonitoring; each update
     * it receives is passed here and nothing further is done with it.
     */
    fun onAppointmentUpdate(iwpAppointment: IWPAppointment?) {}

    /**
     * Used as the Enable button handler of the dialog in requestAppointmentMonitoring. The deep
     * link URL is asserted non-null, and the Intent is built from the Activity's base context but
     * started from the Activity itself.
     */
    fun openAccountSettings(activity: Activity, view: View) {
        activity.startActivity(
            WPAPIActivity.makeIntentForActivity(
                WPAPIActivityIdentifier.AccountSettings().deepLinkUrl()!!,
                activity.baseContext
            )
        )
    }

    fun onNoThanksClicked(view: View) {}

    /**
     * Opens the library's eCheck-in screen for the given appointment id, building the identifier
     * with the same arguments that canEcheckIn checks, so a true answer from canEcheckIn refers to
     * this same screen.
     */
    fun startEcheckIn(context: Context, appId: String) {
        context.startActivity(
            WPAPIActivity.makeIntentForActivity(
                WPAPIActivityIdentifier.EcheckIn(
                    appId,
                    false
                ), context
            )
        )
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The message
     * is the disabled-feature text with the helpline number inserted as its format argument.
     */
    fun showHealthFeatureDisabledError(context: Context) {
        DialogHelper.showSimpleDialog(
            context as Activity,
            context.getString(
                R.string.health_feature_disabled_error,
                context.getString(R.string.rush_helpline_number)
            ), context.getString(R.string.ok), null
        )
    }

    /**
     * Delegates straight to the library; the returned Intent is ready to start with no login
     * required.
     */
    fun getRecoverUsernameIntent(context: Context): Intent {
        return WPAPIPrelogin.makeRecoverUsernameIntent(context)
    }

    /**
     * Sums the alert counts over every person in the library's list, but only once the app has a
     * default configuration; before that it returns 0. For example, two persons with 3 and 1
     * alerts give 4. Each person is cast to IWPPatient, so a person that is not a patient throws
     * ClassCastException.
     */
    val alertCount: Int
        get() {
            var alertNum = 0
            if (RushApplication.get().hasDefaultConfig()) {
                val persons = WPAPIPersonManager.getPersonList()
                for (person in persons) {
                    alertNum += (person as IWPPatient).alerts.size
                }
            }
            return alertNum
        }

    /**
     * Asserted non-null, so reading this with no current person throws NullPointerException; every
     * resolve branch that reads it inherits that behavior.
     */
    val currentPerson: IWPPerson
        get() = WPAPIPersonManager.getCurrentPerson()!!

    val currentAccountId: String
        get() {
            val person = WPAPIPersonManager.getCurrentPerson()
            // The safe call and the assertion together throw NullPointerException when either the
            // person or its account id is null.
            return person?.accountId!!
        }

    /**
     * The access result is only logged; every result, whatever its kind, yields the same generic
     * message with the helpline number inserted.
     */
    fun accessErrorMessage(result: WPAPIAccessResult, context: Context): String {
        Timber.e("my chart error :" + result.name)
        return context.getString(
            R.string.mychart_generic_error,
            context.getString(R.string.rush_helpline_number)
        )
    }

    /**
     * Requests a URL for the given mode with no extra parameters, using the application context so
     * no Activity is needed. The answer arrives later through the callback, never as a return
     * value.
     */
    fun createCustomMyChartUrl(mode: String, callback: MyChartUrlCallback) {
        WPAPIWebViewManager.createCustomMyChartUrlForMode(
            RushApplication.appContext,
            mode,
            HashMap(),
            MyChartUrlListener(callback)
        )
    }

    /**
     * Starts the library's jump-token launch lock before the URL request is made, then passes the
     * caller's option as the only parameter, under the key "option"; the result again arrives only
     * through the callback.
     */
    fun createJumpTokenUrl(mode: String, option: String, callback: MyChartUrlCallback) {
        WPAPIWebViewManager.startJumpTokenLaunchLock()
        val options = hashMapOf("option" to option) as HashMap<String, String>
        WPAPIWebViewManager.createCustomMyChartUrlForMode(RushApplication.appContext, mode, options, JumpTokenUrlListener(callback))
    }

    /**
     * Compares actionId against each Actions value in turn; the first match returns and unmatched
     * ids fall through to the default error. In the common pattern, makeIntentForActivity returns
     * null when the library will not open the screen. The branch then asks accessResultForActivity
     * why, for the current person, and reports that through accessErrorMessage. Some branches
     * first test full authentication, and some return the health-error sentinel without asking for
     * an access result.
     */
    fun resolveMenuAction(
        actionId: Int,
        context: Context
    ): ActionResponse {
        // Typical branch: on success the reply is (null, intent); on failure the access result is
        // asserted non-null, and currentPerson throws when nobody is selected.
        if(actionId == Actions.MY_HEALTH_REC_PREVENTIVE_CARE.value) {
            val uri = WPAPIActivityIdentifier.PreventiveCare().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if(actionId == Actions.MY_HEALTH_REC_QUESTIONNAIRES.value) {
            val uri = WPAPIActivityIdentifier.Questionnaires().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if(actionId == Actions.MY_HEALTH_REC_UPCOMING_TEST_AND_PROCEDURES.value) {
            val uri = WPAPIActivityIdentifier.UpcomingOrders().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if(actionId == Actions.MY_HEALTH_REC_DOCUMENT_CENTER.value) {
            val uri = WPAPIActivityIdentifier.DocumentHub().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if(actionId == Actions.BILLING_FINANCIAL_ASSISTANCE.value) {
            val uri = WPAPIActivityIdentifier.FinancialAssistance().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if(actionId == Actions.BILLING_ESTIMATES.value) {
            val uri = WPAPIActivityIdentifier.PatientEstimates().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if(actionId == Actions.BILLING_COVERAGE_DETAILS.value) {
            val uri = WPAPIActivityIdentifier.InsuranceCoverageDetails().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        // Appointments follow the common pattern but also update the ratings prompt eligibility on
        // success only.
        if (actionId == Actions.SUBMENU_APPOINTMENTS.value) {
            val uri = WPAPIActivityIdentifier.AppointmentList().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            // The unchecked Activity cast means a non-Activity context throws here, after the
            // Intent was already built.
            ViewUtils.updateRatingsPromptEligibility(context as Activity)
            return ActionResponse(null, intent)
        }

        // MyChart Now is gated by its own access check rather than by a null Intent. The
        // no-argument createIntent resolves to the extension imported from the mychartnow package,
        // while the string-argument calls below resolve to the fdi one.
        if (actionId == Actions.HOME_MENU_MY_CHART_NOW.value) {
            if (!isMyChartNowAllowed) {
                val result = WPAPIMyChartNow.accessResultForMyChartNow()!!
                return ActionResponse(accessErrorMessage(result, context), null)
            }
            return ActionResponse(null, context.createIntent())
        }

        if (actionId == Actions.HOME_MENU_TEST_RESULTS.value) {
            // The identifier itself is passed instead of its deep link URL; the library calls here
            // accept both forms, as other branches in this method also show.
            val uri = WPAPIActivityIdentifier.TestResults()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                // Unlike most branches, a missing current person produces the literal "Unknown
                // error occurred" instead of a throw.
                val person = WPAPIPersonManager.getCurrentPerson() ?: return ActionResponse("Unknown error occurred", null)
                val result = WPAPIActivity.accessResultForActivity(uri, person)!!

                return ActionResponse(accessErrorMessage(result, context), null)
            }
            // A checked cast: the ratings update is skipped for a non-Activity context rather than
            // throwing.
            if (context is Activity) {
                ViewUtils.updateRatingsPromptEligibility(context)
            }
            return ActionResponse(null, intent)
        }

        // When no Intent is available and the user is fully authenticated, the access result is
        // requested but the reply is the health-error sentinel whatever it says. When not fully
        // authenticated, the reply is (null, null), so nothing is shown.
        if (actionId == Actions.SUBMENU_TRACK_HEALTH.value) {
            val uri = WPAPIActivityIdentifier.TrackMyHealth().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED == WPAPIUserManager.getAuthenticationStatus()) {
                    WPAPIActivity.accessResultForActivity(uri, currentPerson)
                    return ActionResponse("SHOW_HEALTH_ERROR_DIALOG", null)
                }
                return ActionResponse(null, intent)
            }
            return ActionResponse(null, intent)
        }

        // Billing asks for the access result only when fully authenticated; otherwise it returns a
        // literal message, because currentPerson may not be available then.
        if (actionId == Actions.SUBMENU_BILLING.value) {
            val uri = WPAPIActivityIdentifier.BillingSummary().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED == WPAPIUserManager.getAuthenticationStatus()) {
                    val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                    return ActionResponse(accessErrorMessage(result, context), null)
                }
                return ActionResponse("Unknown error occurred", null)
            }
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_MEDICATION.value) {
            val uri = WPAPIActivityIdentifier.Medications().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                // Same gate as Billing written in the opposite order: not fully authenticated
                // returns early, and only then is the access result read.
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED != WPAPIUserManager.getAuthenticationStatus()) {
                    return ActionResponse("Unknown error occurred", null)
                }

                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if (actionId == Actions.SUBMENU_MESSAGES.value) {
            val uri = WPAPIActivityIdentifier.Messages()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            // Ratings eligibility is updated only on success, and the unchecked cast throws for a
            // non-Activity context.
            ViewUtils.updateRatingsPromptEligibility(context as Activity)
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_HEALTH_REMINDERS.value) {
            val uri = WPAPIActivityIdentifier.ToDo()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                // Health reminders do not consult an access result; any failure maps to the
                // health-feature dialog.
                return ActionResponse("SHOW_HEALTH_ERROR_DIALOG", intent)
            }
            return ActionResponse(null, intent)
        }

        if(actionId == Actions.SUBMENU_QUESTIONNAIRES.value) {
            val uri = WPAPIActivityIdentifier.Questionnaires()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_MEDICAL_ADVICE.value) {
            val uri = WPAPIActivityIdentifier.MedicalAdvice().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }

        // Health summary likewise maps any failure straight to the health-feature dialog.
        if (actionId == Actions.SUBMENU_HEALTH_SUMMARY.value) {
            val uri = WPAPIActivityIdentifier.HealthSummary()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                return ActionResponse("SHOW_HEALTH_ERROR_DIALOG", null)
            }
            return ActionResponse(null, intent)
        }

        // Reached from the menu, unlike openAccountSettings, which starts the screen directly
        // without any access handling.
        if (actionId == Actions.ACCOUNT_SETTINGS.value) {
            val uri = WPAPIActivityIdentifier.AccountSettings()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                // Only a fully authenticated user gets the access-result message; anyone else gets
                // a fixed account-settings error.
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED == WPAPIUserManager.getAuthenticationStatus()) {
                    val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                    return ActionResponse(accessErrorMessage(result, context), null)
                }
                return ActionResponse("Error reading account settings", null)
            }
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_SHARE_EVERY_WHERE.value) {
            val uri = WPAPIActivityIdentifier.ShareEverywhere().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED == WPAPIUserManager.getAuthenticationStatus()) {
                    val result = WPAPIActivity.accessResultForActivity(uri, currentPerson)!!
                    return ActionResponse(accessErrorMessage(result, context), null)
                }
                return ActionResponse("Error accessing Share Everywhere", null)
            }
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value) {
            // The identifier is built with a null argument here, as given.
            val uri = WPAPIActivityIdentifier.OnDemandVideoVisit(null).deepLinkUrl()!!
            val intent: Intent? = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val personResult: IWPPerson = currentPerson
                val result = WPAPIActivity.accessResultForActivity(uri, personResult)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            // Ratings eligibility is updated only once an Intent exists; the cast throws for a
            // non-Activity context.
            ViewUtils.updateRatingsPromptEligibility(context as Activity)
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.HOME_MENU_TODO.value) {
            val uri = WPAPIActivityIdentifier.ToDo()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val verifiedPerson: IWPPerson = currentPerson
                val result = WPAPIActivity.accessResultForActivity(uri, verifiedPerson)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            return ActionResponse(null, intent)
        }
        if (actionId == Actions.HOME_MENU_E_VISIT.value) {
            val uri = WPAPIActivityIdentifier.Evisit()
            val intent: Intent? = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                // The current person is cast to IWPPatient, so this throws when there is no
                // current person or it is not a patient.
                val person = WPAPIPersonManager.getCurrentPerson() as IWPPatient
                val result = WPAPIActivity.accessResultForActivity(uri, person)!!
                return ActionResponse(accessErrorMessage(result, context), intent)
            }
            ViewUtils.updateRatingsPromptEligibility(context as Activity)
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_ON_MY_WAY.value) {
            val uri = WPAPIActivityIdentifier.OnMyWay().deepLinkUrl()!!
            val intent: Intent? = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED == WPAPIUserManager.getAuthenticationStatus()) {
                    val personResult: IWPPerson = currentPerson

                    val result = WPAPIActivity.accessResultForActivity(uri, personResult)!!
                    return ActionResponse(accessErrorMessage(result, context), null)
                }
                return ActionResponse("Unknown error occurred", null)
            }
            return ActionResponse(null, intent)
        }

        // Symptom lookup and Letters use the same early-return authentication gate as Medications
        // before asking for an access result.
        if (actionId == Actions.SYMPTOM_LOOKUP.value) {
            val uri = WPAPIActivityIdentifier.SymptomChecker().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED != WPAPIUserManager.getAuthenticationStatus()) {
                    return ActionResponse("Unknown error occurred", null)
                }
                val p = currentPerson
                val result = WPAPIActivity.accessResultForActivity(uri, p)!!
                return ActionResponse(accessErrorMessage(result, context), null)
            }
            return ActionResponse(null, intent)
        }

        if (actionId == Actions.SUBMENU_LETTERS_FROM_RUSH.value) {
            val uri = WPAPIActivityIdentifier.Letters().deepLinkUrl()!!
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                if (WPAPIAuthenticationStatus.FULLY_AUTHENTICATED != WPAPIUserManager.getAuthenticationStatus()) {
                    return ActionResponse("Unknown error occurred", null)
                }
                val p = currentPerson
                val result = WPAPIActivity.accessResultForActivity(uri, p)!!
                return ActionResponse(accessErrorMessage(result, context), null)
            }
            return ActionResponse(null, intent)
        }

        // FDI and Patient Pass skip all library access checks; the string-argument createIntent
        // builds the Intent directly, so these branches never report an error.
        if (actionId == Actions.HOME_MENU_FDI.value) {
            val uri = context.createIntent("100066")
            return ActionResponse(null, uri)
        }

        if (actionId == Actions.SUBMENU_PATIENT_PASS.value) {
            val uri = context.createIntent("100373")
            return ActionResponse(null, uri)
        }

        // Any action id not matched above reaches this default error.
        return ActionResponse(context.getString(R.string.mychart_default_error), null)
    }

    fun resolveDrawerAction(
        actionId: Int,
        context: Context
    ): ActionResponse {
        if (actionId == DrawerMenuItems.DrawerMenuItem.ACTION.TODO.value) {
            val uri = WPAPIActivityIdentifier.ToDo()
            val intent = WPAPIActivity.makeIntentForActivity(uri, context)
            if (intent == null) {
                val verifiedPerson: IWPPerson = currentPerson
                val result = WPAPIActivity.accessResultForActivity(uri, verifiedPerson)!!
                return ActionResponse(accessErrorMessage(result, context), null)
            }
            return ActionResponse(null, intent)
        }
        return ActionResponse(context.getString(R.string.mychart_default_error), null)
    }

    /**
     * Login is checked before resolving, so resolveMenuAction only runs when login is not required
     * or a default configuration exists.
     */
    fun handleMenuAction(activity: Activity, requireLogin: Boolean, actionId: Int) {
        val rushApplication = RushApplication.get()
        // Without a configuration, the login-required dialog receives the action id and the number
        // 10001 instead of a resolved action.
        if (requireLogin && !rushApplication.hasDefaultConfig()) {
            Timber.d("log in Required")
            ViewUtils.showLoginRequiredDialog(
                activity,
                actionId,
                10001
            )
        } else {
            val actionResponse = resolveMenuAction(actionId, activity)
            val intent = actionResponse.intent
            if (intent != null) {
                activity.startActivity(intent)
            } else {
                // Every failed menu action clears RushApplication.isSessionActive, including
                // replies that show no message; the drawer path does not do this.
                RushApplication.isSessionActive = false
                val errorMsg = actionResponse.errorMsg
                if (errorMsg != null) {
                    // The sentinel is matched by string equality, so a reply whose text is exactly
                    // "SHOW_HEALTH_ERROR_DIALOG" gets the helpline dialog rather than that text.
                    if (errorMsg == "SHOW_HEALTH_ERROR_DIALOG") {
                        showHealthFeatureDisabledError(activity)
                    } else {
                        DialogHelper.showSimpleDialog(
                            activity,
                            errorMsg.toString(),
                            activity.getString(R.string.ok),
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Same flow as handleMenuAction but resolves through resolveDrawerAction and leaves the
     * session flag unchanged on failure.
     */
    fun handleDrawerAction(activity: Activity, requireLogin: Boolean, actionId: Int) {
        val rushApplication = RushApplication.get()
        if (requireLogin && !rushApplication.hasDefaultConfig()) {
            Timber.d("log in Required")
            ViewUtils.showLoginRequiredDialog(activity, actionId, 10001)
        } else {
            val actionResponse = resolveDrawerAction(actionId, activity)
            val intent = actionResponse.intent
            if (intent != null) {
                activity.startActivity(intent)
            } else {
                val errorMsg = actionResponse.errorMsg
                if (errorMsg != null) {
                    if (errorMsg == "SHOW_HEALTH_ERROR_DIALOG") {
                        showHealthFeatureDisabledError(activity)
                    } else {
                        DialogHelper.showSimpleDialog(
                            activity,
                            errorMsg.toString(),
                            activity.getString(R.string.ok),
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the user is fully authenticated and the access result is
     * ACCESS_ALLOWED. currentPerson is read first, so having no current person throws before the
     * authentication test runs.
     */
    fun canEcheckIn(appId: String): Boolean {
        val person: IWPPerson = currentPerson
        return if (isFullyAuthenticated && person != null) {
            val uri = WPAPIActivityIdentifier.EcheckIn(appId, false).deepLinkUrl()!!
            val accessResult = WPAPIActivity.accessResultForActivity(uri, person)
            WPAPIAccessResult.ACCESS_ALLOWED == accessResult
        } else false
    }

    /**
     * Any access result other than ACCESS_ALLOWED counts as not allowed; resolveMenuAction then
     * asks for the result again to build its message.
     */
    val isMyChartNowAllowed: Boolean
        get() = WPAPIMyChartNow.accessResultForMyChartNow() == WPAPIAccessResult.ACCESS_ALLOWED

    val isFullyAuthenticated: Boolean
        get() = WPAPIUserManager.getAuthenticationStatus() == WPAPIAuthenticationStatus.FULLY_AUTHENTICATED

    /** The portal session is still open (it ends on timeout or logout). */
    fun isSessionActive(): Boolean = isFullyAuthenticated

    /** Reloads the alerts of the home screen's notification badge and drawer. */
    fun refreshAlerts(activity: edu.ralritor.mobile.ui.home.HomeActivity) {
        // Returns silently when there is no action bar, no custom view or no badge view; otherwise
        // the badge is handed to the listener that receives the fetched alerts.
        val badge = activity.supportActionBar?.customView?.findViewById<android.widget.TextView>(R.id.textView_notification_badge) ?: return
        activity.fetchAlerts(edu.ralritor.mobile.ui.home.HomeActivity.NotificationCountListener(badge, activity))
    }

    /**
     * Ending the library session also makes isFullyAuthenticated and isSessionActive report false
     * afterwards.
     */
    fun logout(activity: Activity) {
        WPAPIAuthentication.logout(activity)
    }

    fun login(
        userName: String,
        pass: String,
        loginListener: IWPOnLoginListener,
        loginFlags: Int
    ) {
        // The library takes the listener first, so the arguments are reordered here; the login
        // outcome is delivered only through the listener.
        WPAPIAuthentication.login(loginListener, userName, pass, loginFlags)
    }

    /**
     * Like login, the passcode result reaches the caller only through loginListener.
     */
    fun loginWithPasscode(loginListener: IWPOnLoginListener, passcode: String, loginFlags: Int) {
        WPAPIAuthentication.loginWithPasscode(loginListener, passcode, loginFlags)
    }

    fun getRecoverPasswordIntent(context: Context): Intent {
        return WPAPIPrelogin.makeRecoverPasswordIntent(context)
    }

    /**
     * Switches the library's current person to the alert's patient before building the Intent, so
     * the screen opens for that patient; the switch stays in effect even when no Intent can be
     * built.
     */
    fun resolveAlertIntent(
        iwpAlert: IWPAlert,
        applicationContext: Context
    ): ActionResponse {
        WPAPIPersonManager.setCurrentPerson(applicationContext, iwpAlert.patient)
        val alertIntent = WPAPIAlerts.getActivityIntent(applicationContext, iwpAlert)
        if (alertIntent == null) {
            // The access result is only logged; the caller always receives the default error
            // message, whatever the result was.
            val result = WPAPIAlerts.accessResultForAlerts(iwpAlert.patient)
            Timber.e("my chart alert error :" + result.name)
            return ActionResponse(applicationContext.getString(R.string.mychart_default_error), alertIntent)
        }
        return ActionResponse(null, alertIntent)

    }

    /**
     * Checks monitoring access twice: first with the base context to decide whether to offer
     * enabling the feature, then with the Activity before subscribing. Only ACCESS_ALLOWED on the
     * second check subscribes; any other result does nothing.
     */
    fun requestAppointmentMonitoring(activity: Activity) {
        val result = WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(
            activity.baseContext
        )
        if (result == WPAPIAccessResult.FEATURE_SETTING_DISABLED) {
            // The dialog is non-cancelable; Enable opens account settings through
            // openAccountSettings and No Thanks calls onNoThanksClicked.
            DialogHelper.showNonCancelableDialog(activity,
                activity.getString(R.string.appointment_arrival_enable_dialog_message),
                false,
                activity.getString(R.string.enable),
                activity.getString(R.string.no_thanks),
                { view -> openAccountSettings(activity, view) }
            ) { view -> onNoThanksClicked(view) }
        } else {
            // Wraps onAppointmentUpdate as the library's single-method listener, so every
            // monitored appointment update is routed there.
            val updateListener = IWPMonitoredAppointmentUpdateListener { iwpAppointment ->
                onAppointmentUpdate(
                    iwpAppointment
                )
            }
            if (WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(activity) == WPAPIAccessResult.ACCESS_ALLOWED) {
                WPAPIAppointmentLocationManager.requestUpdateForMonitoredAppointment(
                    activity,
                    updateListener
                )
            }

        }

    }


}
