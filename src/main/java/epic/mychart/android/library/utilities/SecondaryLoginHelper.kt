/*
 * Gathers the availability rules and device-storage actions for secondary login (passcode and
 * biometric), both for the signed-in user and per org. The availability checks all go through
 * isSecondaryLoginAvailable. It weighs a limited-access session, a self-submitted app's server
 * setting and, when the server offers the off-switch service, the user's security points. The
 * remove, clear and reset methods chain into one another and end in DeviceStorage calls for
 * credentials, passcodes, attempt counts and biometric flags, so changing one of them changes
 * every method built on it.
 */
package epic.mychart.android.library.utilities

import android.content.Context
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer

internal object SecondaryLoginHelper {
    /**
     * Overload without an org id that clears the session data held by DeviceStorage; the
     * two-argument overload clears one org's passcode instead.
     */
    @JvmStatic
    fun clearPasscodeData(context: Context) {
        DeviceStorage.clearSessionData(context)
    }

    /**
     * Calls DeviceStorage.disableBiometric for the org; resetSecondaryLoginForOrg calls it after
     * clearing credentials.
     */
    @JvmStatic
    fun storePasscodeData(context: Context, orgId: String) {
        DeviceStorage.disableBiometric(context, orgId)
    }

    @JvmStatic
    fun isSecondaryLoginWithoutPasswordEnabled(): Boolean {
        // True only when the server offers ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD;
        // isSecondaryLoginAvailable uses this to let limited-access sessions through.
        return SessionContext
            .isServiceAvailable(EpicServicesAvailable2018.ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD)
    }

    /** Removes the stored passcode of the org and its count of wrong attempts. */
    @JvmStatic
    fun clearPasscodeData(context: Context, orgId: String) {
        DeviceStorage.clearPasscode(context, orgId)
        DeviceStorage.clearPasscodeAttempts(orgId)
    }

    /** Biometric login has the same availability as secondary login as a whole. */
    @JvmStatic
    fun isBiometricLoginAvailable(): Boolean {
        return isSecondaryLoginAvailable()
    }

    @JvmStatic
    fun removeBiometricLogin(context: Context, orgId: String) {
        DeviceStorage.disableBiometric(context, orgId)
    }

    @JvmStatic
    fun removePasscodeLogin(context: Context, orgId: String) {
        clearPasscodeData(context, orgId)
    }

    /** Passcode login is switched off after too many wrong passcodes. */
    @JvmStatic
    fun disablePasscodeLogin(context: Context, orgId: String) {
        // Goes through removePasscodeLogin to clearPasscodeData, so both the stored passcode and
        // the attempt count for the org are cleared.
        removePasscodeLogin(context, orgId)
    }

    /** Removes both secondary logins (and the stored credentials) of the org. */
    @JvmStatic
    fun removeSecondaryLogin(context: Context, orgId: String) {
        // Clears the org's credentials through clearSecondaryLoginForOrg, then disables biometric
        // login for the same org.
        clearSecondaryLoginForOrg(context, orgId)
        removeBiometricLogin(context, orgId)
    }

    @JvmStatic
    fun removeSecondaryLoginForOrg(context: Context, orgId: String) {
        removeSecondaryLogin(context, orgId)
    }

    /** Removes the secondary logins of the current org and of every favourite org. */
    @JvmStatic
    fun removeAllSecondaryLogins(context: Context) {
        // A set keeps each org once; for example, current org A with favourites A and B gives two
        // removals. If the Authentication component is not registered, only the current org is
        // handled, and favourites with a null orgId are skipped.
        val orgIds = mutableSetOf<String>()
        DeviceStorage.getCurrentOrgId()?.let { orgIds.add(it) }
        ComponentAPIProvider.get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java)
            ?.favoritedOrgs?.forEach { entry -> entry.orgId?.let { orgIds.add(it) } }
        orgIds.forEach { removeSecondaryLogin(context, it) }
    }

    @JvmStatic
    fun clearSecondaryLogin(context: Context) {
        DeviceStorage.resetPasscode(context)
    }

    @JvmStatic
    fun clearSecondaryLoginForOrg(context: Context, orgId: String) {
        DeviceStorage.clearCredentials(context, orgId)
    }

    @JvmStatic
    fun isPasscodeLoginAvailable(): Boolean {
        return isSecondaryLoginAvailable()
    }

    @JvmStatic
    fun resetSecondaryLogin(context: Context) {
        // Resets the device passcode first, then clears the session data held by DeviceStorage;
        // neither step takes an org id.
        clearSecondaryLogin(context)
        clearPasscodeData(context)
    }

    @JvmStatic
    fun resetSecondaryLoginForOrg(context: Context, orgId: String) {
        // Clears the org's credentials, then disables its biometric login through
        // storePasscodeData.
        clearSecondaryLoginForOrg(context, orgId)
        storePasscodeData(context, orgId)
    }

    @JvmStatic
    fun isPasscodeLoginEnabled(): Boolean {
        // With the off switch set, isSecondaryLoginAvailable has already required
        // MyChartMobileSecondaryLogin, so passcode login then needs both that point and
        // MyChartMobilePasscodeLogin.
        if (!isSecondaryLoginAvailable()) return false

        return if (isSecondaryLoginOffSwitchSet()) {
            MyChartPerson.hasSecurityPoint(
                "MyChartMobilePasscodeLogin",
                SessionContext.getSecurityContext()
            )
        } else {
            true // secondary login is available, so we can support passcode login
        }
    }

    @JvmStatic
    fun isSecondaryLoginAvailable(): Boolean {
        val sessionContext = SessionContext
        val currentSession = sessionContext.getCurrentSession()
        // A limited-access session blocks secondary login unless login without password is
        // enabled; with no current session this gate is skipped.
        if (currentSession != null && currentSession.isLimitedAccess() && !isSecondaryLoginWithoutPasswordEnabled()) {
            return false
        }

        // Blocks only when the server explicitly returns false; a null current server passes this
        // check.
        if (MyChartManager.isSelfSubmittedApp() && WebServer.currentServer?.isSecondaryLoginEnabled() == false) {
            return false
        }

        // Once both gates pass, the off switch decides. When it is set, the security point alone
        // rules; otherwise the server's flag rules, defaulting to true when there is no current
        // server.
        return if (isSecondaryLoginOffSwitchSet()) {
            MyChartPerson.hasSecurityPoint(
                "MyChartMobileSecondaryLogin",
                sessionContext.getSecurityContext()
            )
        } else {
            WebServer.currentServer?.isSecondaryLoginEnabled() ?: true
        }
    }

    fun isSecondaryLoginOffSwitchSet(): Boolean {
        return SessionContext
            .isServiceAvailable(EpicServicesAvailable2024.SECONDARY_LOGIN_OFF_SWITCH)
    }
}
