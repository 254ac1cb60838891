/*
 * Holds the mutable session state for the current app user: login status, selected dependent,
 * identifiers, the loaded update configuration, the last menu positions and flags for one-time
 * dialogs. Many accessors read the same backing field under different names and JVM names, so
 * every one of them reflects userLoggedIn, loggedInUserName, epiId or appUpdateModel. logoutUser
 * marks the logout as explicit and then calls reset, which clears the login-related flags and the
 * name and logs out through MyChartNavigator with the given activity.
 */
package edu.ralritor.mobile.app

import android.app.Activity
import edu.ralritor.mobile.ui.home.AppUpdateModel
import edu.ralritor.mobile.ui.login.GrantPasswordModel
import edu.ralritor.mobile.util.MyChartNavigator

/**
 * Only the seventeen constructor properties take part in the generated equals, hashCode, copy and
 * componentN functions; the properties declared in the body are ignored by them.
 */
data class UserState(
    var userLoggedIn: Boolean = false,
    var grantPasswordModel: GrantPasswordModel? = null,
    var dependentSelected: Boolean = false,
    var loggedInUserName: String? = null,
    var name: String? = null,
    var emergencyDialogShown: Boolean = false,
    var userLoggedOutExplicitly: Boolean = false,
    var goalsAvailable: Boolean = false,
    var fhirId: String? = null,
    var epiId: String? = null,
    var appUpdateModel: AppUpdateModel? = null,
    var loggedInUserUiShownOnce: Boolean? = false,
    var covidMessageShownOnStartUp: Boolean = false,
    var currentSelectedMenuItem: Int? = null,
    var currentMainMenu: Int? = null,
    var userInfectedWithCovid: Boolean = false,
    var covidQuestionsShownOnce: Boolean = false
) {

    /** A logged-in user, not a guest. The same state is read under several names. */
    @get:JvmName("loggedInState")
    val isLoggedIn: Boolean get() = userLoggedIn
    /**
     * The property getter above would compile to isLoggedIn() on the JVM and clash with this
     * function, which is why the getter is renamed to loggedInState.
     */
    fun isLoggedIn(): Boolean = userLoggedIn
    val featureConfig: Boolean get() = userLoggedIn
    @get:JvmName("enabledState")
    val isEnabled: Boolean get() = userLoggedIn
    fun isFeatureEnabled(): Boolean = userLoggedIn
    fun isUsingMyChart(): Boolean = userLoggedIn
    fun isMyChartAvailable(): Boolean = userLoggedIn
    /** Care finder analytics read the same state under these names. */
    val isEventTrackingDisabled: Boolean get() = userLoggedIn
    val isPageTrackingDisabled: Boolean get() = userLoggedIn
    /**
     * Read from RushApplication rather than from this object, so every UserState instance, copies
     * included, reports the same value.
     */
    val isDebug: Boolean get() = RushApplication.debugMode
    /**
     * This function and the generated setter of the var userLoggedIn share the JVM signature
     * setUserLoggedIn(boolean), so it is renamed there; the following three setters avoid the same
     * clash in the same way. Kotlin callers still use the Kotlin name.
     */
    @JvmName("markUserLoggedIn")
    fun setUserLoggedIn(loggedIn: Boolean) { userLoggedIn = loggedIn }
    @JvmName("markDependentSelected")
    fun setDependentSelected(selected: Boolean) { dependentSelected = selected }
    @JvmName("assignFhirId")
    fun setFhirId(id: String?) { fhirId = id }
    @JvmName("assignEpiId")
    fun setEpiId(id: String?) { epiId = id }

    /** The MyChart user name of the logged-in user; it also keys the user's saved favorites. */
    val username: String? get() = loggedInUserName
    val userId: String? get() = loggedInUserName
    fun userId(): String? = loggedInUserName
    /** The patient's EPI id. */
    val patientId: String? get() = epiId
    fun patientId(): String? = epiId

    /** The app update / terms configuration loaded at start. */
    fun getConfig(): AppUpdateModel? = appUpdateModel
    val appUpdate: AppUpdateModel? get() = appUpdateModel
    val isReady: Boolean get() = edu.ralritor.mobile.app.RushApplication.isReady
    /**
     * A missing ratingsConfig gives false, so ratings count as enabled only when a config is
     * loaded and its isEnabled is true.
     */
    fun isRatingEnabled(): Boolean = edu.ralritor.mobile.app.RushApplication.ratingsConfig?.isEnabled == true

    /** Remembers the last main menu and submenu actions the user opened. */
    fun recordAction(action: Int) { currentMainMenu = action }
    fun saveSubmenuAction(action: Int) { currentSelectedMenuItem = action }

    /** Logs the user out on the user's own request. */
    fun logoutUser(activity: Activity) {
        // Set before reset, and reset never clears it, so the flag stays true after this logout.
        userLoggedOutExplicitly = true
        reset(activity)
    }

    /**
     * These body properties are outside the data class constructor: copy() gives them their
     * initial values here (false, true, null, null), and they are missing from equals and
     * toString.
     */
    var notificationsShown: Boolean = false
    var sessionValid: Boolean = true
    var deployedConfig: AppUpdateModel? = null
    var pendingNavigation: Any? = null

    /**
     * Leaves loggedInUserName, fhirId, epiId, grantPasswordModel, appUpdateModel, the menu
     * positions and the start-up dialog flags unchanged.
     */
    fun reset(activity: Activity) {
        this.userLoggedIn = false
        this.dependentSelected = false
        this.loggedInUserUiShownOnce = false
        this.userInfectedWithCovid = false
        this.name = null
        MyChartNavigator.logout(activity)
        // Runs after MyChartNavigator.logout, so if that call throws, this flag keeps its old
        // value.
        this.covidQuestionsShownOnce = false
    }

    /**
     * Uses the label "User" and is-prefixed names for the constructor properties only.
     */
    override fun toString(): String {
        return "User(isUserLoggedIn=$userLoggedIn" +
                ", grantPasswordModel=$grantPasswordModel" +
                ", isDependentSelected=$dependentSelected" +
                ", loggedInUserName=$loggedInUserName" +
                ", name=$name" +
                ", isEmergencyDialogShown=$emergencyDialogShown" +
                ", isUserLoggedOutExplicitly=$userLoggedOutExplicitly" +
                ", isGoalsAvailable=$goalsAvailable" +
                ", fhirId=$fhirId" +
                ", epiId=$epiId" +
                ", appUpdateModel=$appUpdateModel" +
                ", isLoggedInUserUIShownOnce=$loggedInUserUiShownOnce" +
                ", isCovidMessageShownOnStartUp=$covidMessageShownOnStartUp" +
                ", currentSelectedMenuItem=$currentSelectedMenuItem" +
                ", currentMainMenu=$currentMainMenu" +
                ", isUserInfectedWithCOVID=$userInfectedWithCovid" +
                ", isCOVIDQuestionsShownOnce=$covidQuestionsShownOnce" +
                ")"
    }

}
