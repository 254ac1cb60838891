package edu.ralritor.mobile.app

import android.app.Activity
import edu.ralritor.mobile.ui.home.AppUpdateModel
import edu.ralritor.mobile.ui.login.GrantPasswordModel
import edu.ralritor.mobile.util.MyChartNavigator

/**
 * Data class equality and copy() cover every constructor property, including UI flags such as the
 * menu fields, so two states with the same user but different screens are not equal.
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

    /**
     * Clears only the login flags and name; loggedInUserName, fhirId, epiId, grantPasswordModel
     * and the dialog and menu flags keep their values.
     */
    fun reset(activity: Activity) {
        this.userLoggedIn = false
        this.dependentSelected = false
        this.loggedInUserUiShownOnce = false
        this.userInfectedWithCovid = false
        this.name = null
        // If logout throws, covidQuestionsShownOnce keeps its old value, because it is reset after
        // this call.
        MyChartNavigator.logout(activity)
        this.covidQuestionsShownOnce = false
    }

    /**
     * This replaces the generated toString, so new properties must be added here by hand.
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
