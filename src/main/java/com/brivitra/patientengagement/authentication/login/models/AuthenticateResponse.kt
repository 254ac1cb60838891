/*
 * Holds the server's login answer as Gson reads it: each property is filled from the JSON key in
 * its SerializedName. A key missing from the JSON leaves the property at its default. ServerData
 * and LoginData are nested objects of that JSON, while LoginState is app-side only and never comes
 * from the server.
 */
package com.brivitra.patientengagement.authentication.login.models

import com.brivitra.patientengagement.authentication.login.utilities.LoginStatus
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a login: its status, the user (with their patients) the session is made
 * from, the organisation server's settings, and the login's follow-up data. [loginState] is kept
 * by the app while it completes the login steps.
 */
class AuthenticateResponse {
    /**
     * A response without this key counts as Failed.
     */
    @SerializedName("LoginStatus")
    var loginStatus: LoginStatus = LoginStatus.Failed

    /**
     * Missing sections become empty objects rather than null, so nested fields can be read without
     * a null check for an absent key.
     */
    @SerializedName("UserData")
    var userData: MyChartUser = MyChartUser()

    @SerializedName("ServerData")
    var serverData: ServerData = ServerData()

    @SerializedName("LoginData")
    var loginData: LoginData = LoginData()

    @SerializedName("MobileLogoutUrl")
    var mobileLogoutUrl: String? = null

    @Transient
    var loginState: LoginState = LoginState()

    /** Settings of the organisation's server that apply to the session. */
    class ServerData {
        @SerializedName("OrgId") var orgId: String? = null
        @SerializedName("OrganizationName") var organizationName: String? = null
        @SerializedName("DeviceTimeout") var deviceTimeout: Long = 0
        @SerializedName("TicketTimeout") var ticketTimeout: Long = 0
        @SerializedName("ServerPrimaryLocale") var serverPrimaryLocale: String? = null
        @SerializedName("DefaultLocale") var defaultLocale: String? = null
        // Absence is shown differently for these two lists: no AllowedLocales key leaves null,
        // while no AllowedHosts key leaves an empty list.
        @SerializedName("AllowedLocales") var allowedLocales: List<String>? = null
        @SerializedName("AllowedHosts") var allowedHosts: List<String> = emptyList()
        @SerializedName("EducationContentSourceFlags") var educationContentSourceFlags: Int = 0
        @SerializedName("IsUsingBluetoothBeacons") var isUsingBluetoothBeacons: Boolean = false
        @SerializedName("IsFinlandEnv") var isFinlandEnv: Boolean = false
        @SerializedName("ShowNonProductionWarning") var showNonProductionWarning: Boolean = false
        @SerializedName("RequiresCopyrightLink") var requiresCopyrightLink: Boolean = false
        @SerializedName("ShowTerms") var showTerms: TermsStatus = TermsStatus.DoNotShow
        // Private with only the getter below, so code outside can read the flag but not change it
        // after parsing.
        @SerializedName("ReadOnlyServer") private var readOnlyServer: Boolean = false

        fun getReadOnlyServer(): Boolean = readOnlyServer
    }

    /** Follow-up data of the login (second factor, SAML, password reset). */
    class LoginData {
        @SerializedName("SamlToken") var samlToken: String? = null
        /**
         * Unknown when the key is missing.
         */
        @SerializedName("TwoFactorStatus") var twoFactorStatus: TwoFactorAuthenticationStatus = TwoFactorAuthenticationStatus.Unknown
        @SerializedName("TwoFactorAllowedDestinations") var twoFactorAllowedDestinations: String? = null
        @SerializedName("MaskedPhone") var maskedPhone: String? = null
        @SerializedName("MaskedEmail") var maskedEmail: String? = null
        @SerializedName("AllowTrustedDevices") var allowTrustedDevices: Boolean = false
        @SerializedName("MaxPasswordResetTriesReached") var maxPasswordResetTriesReached: Boolean = false
        @SerializedName("CanRedirectToPasswordReset") var canRedirectToPasswordReset: Boolean = false
        @SerializedName("RemoteProxyFollowUpRequired") var remoteProxyFollowUpRequired: Boolean = false
    }

    /** Which login steps the app has completed. */
    class LoginState {
        /**
         * All flags start false; because the property holding this object is transient, they
         * describe only the app's progress with one response.
         */
        var twoFactorSuccessful: Boolean = false
        var termsAndConditionsSuccessful: Boolean = false
        var passwordExpiredSuccessful: Boolean = false
        var secondaryLoginSetupSuccessful: Boolean = false
        var pushNotificationSetupSuccessful: Boolean = false
        var isCustomStringsLoadingDone: Boolean = false
        var isBrandingSettingsLoadedDone: Boolean = false
        var isGetPatientAccessDone: Boolean = false
        var isPreloadPatientAndUserImagesDone: Boolean = false
        var isMyChartRefAsyncLoginDone: Boolean = false
        var fullPatientAccessDone: Boolean = false
        var oidcFederatedLogoutRequested: Boolean = false
    }
}
