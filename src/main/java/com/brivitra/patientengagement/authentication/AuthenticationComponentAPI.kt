/*
 * Implements the authentication component by forwarding most calls to the hosting application, the
 * login and two-step web services and the pre-login helpers. It keeps only two in-memory values:
 * the favourite organisations and the organisation of the current restricted-access session.
 * Restricted access tokens live in private shared preferences as three keys per token type, with
 * only the token encrypted. createRestrictedAccessToken writes those keys once the server returns
 * a token, readToken and hasRestrictedAccessToken read them, and loginWithRestrictedAccessToken
 * logs in with the stored username and token and then records the organisation. Patient access
 * loads go through loadPatientAccesses, which reports success or failure to an optional consumer.
 */
package com.brivitra.patientengagement.authentication

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019
import com.brivitra.patientengagement.authentication.login.models.MyChartPatient
import com.brivitra.patientengagement.authentication.login.models.MyChartUser
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils
import com.brivitra.patientengagement.authentication.login.utilities.GeneratedLoginWebServiceAPI
import com.brivitra.patientengagement.authentication.login.utilities.LoginStatus
import com.brivitra.patientengagement.authentication.login.utilities.LoginWebServiceAPI
import com.brivitra.patientengagement.authentication.login.utilities.PreloginDeeplinkManager
import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorActivity
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorFragment
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorWebServiceAPI
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.FeatureLoadStatus
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.ICreateRestrictedAccessTokenListener
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.IRestrictedAccessToken
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.IRestrictedAccessTokenLoginListener
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.ITwoFactorInformation
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.RestrictedAccessTokenType
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEOrganization
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.EncryptionUtil
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener
import com.google.gson.annotations.SerializedName
import java.util.function.Consumer

/**
 * The authentication component: the patients and feature access of the logged-in user, the user's
 * favourite organisations, two-step verification, and restricted access tokens (a token that lets
 * one feature, such as the COVID status, open before login). Registered by the library under
 * ComponentAPIKey.Authentication.
 */
class AuthenticationComponentAPI : IAuthenticationComponentAPI {

    /**
     * Returned as is by getFavoritedOrgs and replaced wholesale by setFavoritedOrgs; it is never
     * edited in place.
     */
    private var favoritedOrgs: List<IPEPhonebookEntry> = emptyList()
    /**
     * Set only by a successful loginWithRestrictedAccessToken and cleared only by
     * clearCurrentRestrictedAccessSession; hasCurrentRestrictedAccessSession reports whether it is
     * non-null.
     */
    private var restrictedAccessOrganization: IPEOrganization? = null

    /**
     * A computed property, so the lookup runs on every access; a hosting application registered
     * after this object was created is still found.
     */
    private val hostingApplication: IAuthenticationComponentHostingApplication?
        get() = IAuthenticationComponentHostingApplication.getInstance()

    /**
     * Resolved on every read; when no application component is registered it is null,
     * preferences() returns null, and token reads and removals that use the default context do
     * nothing.
     */
    private val appContext: Context?
        get() = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)?.appContext

    //region Feature access

    override fun getCurrentFeatureAccessInformation(context: Context) {
        // Loads without the remote follow-up and without a completion callback.
        loadPatientAccesses(context, false, null)
    }

    /**
     * Falls back to UNKNOWN when no hosting application is registered or it returns null.
     */
    override fun getFeatureLoadStatusForPatient(patientId: String?): FeatureLoadStatus =
        hostingApplication?.getFeatureLoadStatusForPatient(patientId) ?: FeatureLoadStatus.UNKNOWN

    /**
     * Same load as getCurrentFeatureAccessInformation but with the remote follow-up flag set; the
     * delegate hears true once the patients were handed on, and false on a missing session or a
     * web-service error.
     */
    override fun getFullFeatureAccessInformation(context: Context, featuresCCAPIDelegate: Consumer<Boolean>?) {
        loadPatientAccesses(context, true, featuresCCAPIDelegate)
    }

    /** Reloads the patients the user may act for and hands them to the application. */
    private fun loadPatientAccesses(context: Context, remoteFollowUp: Boolean, done: Consumer<Boolean>?) {
        // Without a current session nothing is requested, and the consumer hears false at once.
        val session = ContextProvider.get().context
        if (session == null) {
            done?.accept(false)
            return
        }
        // The consumer is told only from the listeners below, once the request has finished.
        GeneratedLoginWebServiceAPI.getApi().getPatientAccesses(session, false, remoteFollowUp)
            .setCompleteListener { patients ->
                hostingApplication?.onPatientsUpdated(patients ?: emptyList<MyChartPatient>(), context)
                // True is reported even when the reply held no list (passed on as empty) and even
                // when no hosting application was there to receive it.
                done?.accept(true)
            }
            .setErrorListener { done?.accept(false) }
            .run()
    }

    //endregion

    //region Organisations

    override fun setFavoritedOrgs(favoriteOrgs: List<IPEPhonebookEntry>?) {
        // toList copies the caller's list, so later changes to it do not show here; null clears
        // the favourites to empty.
        favoritedOrgs = favoriteOrgs?.toList() ?: emptyList()
    }

    override fun getFavoritedOrgs(): List<IPEPhonebookEntry> = favoritedOrgs

    override fun executeOrgSelectDeeplink(context: Context, orgLaunchDeeplink: String) {
        PreloginDeeplinkManager.handleOrgSelectDeeplink(context, orgLaunchDeeplink, false)
    }

    //endregion

    //region Restricted access tokens

    private class StoredToken(
        @SerializedName("Type") private val type: Int,
        @SerializedName("Username") private val username: String?,
        @SerializedName("OrgId") private val orgId: String?,
        @SerializedName("Token") val token: String?,
    ) : IRestrictedAccessToken {
        /**
         * Maps the stored int back through fromValue; the result may be null.
         */
        override fun getTokenType(): RestrictedAccessTokenType? = RestrictedAccessTokenType.fromValue(type)
        override fun getUsername(): String? = username
        override fun getOrgId(): String? = orgId
        /**
         * A token counts only when username, organisation ID and token are all non-empty;
         * readToken drops any set failing this, so a partial entry reads as no token.
         */
        override fun hasValues(): Boolean = !username.isNullOrEmpty() && !orgId.isNullOrEmpty() && !token.isNullOrEmpty()
    }

    /**
     * Shape of the CreateRestrictedAccessToken reply; only its Token field is read.
     */
    private class CreateTokenResponse {
        @SerializedName("Token")
        var token: String? = null
    }

    /**
     * Defaults to the application context so callers without a Context can still reach the token
     * store.
     */
    private fun preferences(context: Context? = appContext) =
        context?.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Returns null when the store cannot be opened or any of the three values is missing or empty.
     */
    private fun readToken(tokenType: RestrictedAccessTokenType): StoredToken? {
        val prefs = preferences() ?: return null
        // Keys are the type's int value followed by a suffix; a type with value 2 uses 2#username,
        // 2#orgId and 2#token.
        val key = tokenType.value.toString()
        // Decrypts only a stored value; a missing token stays null and so fails hasValues.
        val token = prefs.getString(key + KEY_TOKEN, null)?.let { EncryptionUtil.decrypt(it, EncryptionUtil.WP_SCRAMBLE_KEY) }
        return StoredToken(tokenType.value, prefs.getString(key + KEY_USERNAME, null), prefs.getString(key + KEY_ORG_ID, null), token)
            .takeIf { it.hasValues() }
    }

    /**
     * Writes all three keys in one asynchronous apply, encrypting only the token; nothing is
     * written when the preferences cannot be opened.
     */
    private fun writeToken(context: Context, tokenType: RestrictedAccessTokenType, username: String?, orgId: String?, token: String) {
        val key = tokenType.value.toString()
        preferences(context)?.edit()
            ?.putString(key + KEY_USERNAME, username)
            ?.putString(key + KEY_ORG_ID, orgId)
            ?.putString(key + KEY_TOKEN, EncryptionUtil.encrypt(token, EncryptionUtil.WP_SCRAMBLE_KEY))
            ?.apply()
    }

    /**
     * The server removal starts with no listeners, and the device copy is deleted right after
     * without waiting, so the local token is gone whatever the server answers.
     */
    override fun removeRestrictedAccessTokenFromDeviceAndServer(tokenType: RestrictedAccessTokenType, userContext: UserContext?) {
        TwoFactorWebServiceAPI.call(userContext, "RemoveRestrictedAccessToken", TwoFactorWebServiceAPI.ResultResponse::class.java)
            .addParameter("TokenType", tokenType.value)
            .run()
        removeRestrictedAccessTokenFromDevice(tokenType)
    }

    override fun removeRestrictedAccessTokenFromDevice(tokenType: RestrictedAccessTokenType) {
        val key = tokenType.value.toString()
        // Removes all three keys in one edit, so a later readToken finds none of them.
        preferences()?.edit()?.remove(key + KEY_USERNAME)?.remove(key + KEY_ORG_ID)?.remove(key + KEY_TOKEN)?.apply()
    }

    override fun recreateRestrictedAccessTokenIfNeeded(
        context: Context, userContext: UserContext, tokenType: RestrictedAccessTokenType, patientId: String?,
        listener: ICreateRestrictedAccessTokenListener?
    ) {
        val orgId = userContext.organization?.orgId
        // A null organisation ID never matches a stored token, so it always leads to a new token
        // being created.
        if (hasRestrictedAccessToken(tokenType, orgId)) {
            listener?.onSuccess()
        } else {
            createRestrictedAccessToken(context, userContext, tokenType, patientId, listener)
        }
    }

    override fun createRestrictedAccessToken(
        context: Context, userContext: UserContext, tokenType: RestrictedAccessTokenType, patientId: String?,
        listener: ICreateRestrictedAccessTokenListener?
    ) {
        // Uses the username of a MyChartUser, else the user's identifier; this and the
        // organisation ID are captured before the call and stored with the token.
        val username = (userContext.user as? MyChartUser)?.username ?: userContext.user?.identifier
        val orgId = userContext.organization?.orgId
        TwoFactorWebServiceAPI.call(userContext, "CreateRestrictedAccessToken", CreateTokenResponse::class.java)
            .addParameter("TokenType", tokenType.value)
            .addParameter("PatientID", patientId)
            .setCompleteListener { response ->
                val token = response?.token
                // A reply without a token counts as a failure with no message, and nothing is
                // stored.
                if (token.isNullOrEmpty()) {
                    listener?.onError(null)
                } else {
                    // Replaces any earlier token of the same type, since the keys depend only on
                    // the type.
                    writeToken(context, tokenType, username, orgId, token)
                    listener?.onSuccess()
                }
            }
            .setErrorListener { error -> listener?.onError(error?.message) }
            .run()
    }

    override fun getRestrictedAccessToken(tokenType: RestrictedAccessTokenType): IRestrictedAccessToken? = readToken(tokenType)

    override fun hasRestrictedAccessToken(tokenType: RestrictedAccessTokenType, orgId: String?): Boolean {
        val token = readToken(tokenType) ?: return false
        // True only for a complete stored token whose organisation ID equals the given one
        // ignoring case: stored ABC matches abc, and a null orgId always gives false.
        return orgId != null && orgId.equals(token.getOrgId(), ignoreCase = true)
    }

    override fun clearCurrentRestrictedAccessSession() {
        restrictedAccessOrganization = null
    }

    override fun hasCurrentRestrictedAccessSession(): Boolean = restrictedAccessOrganization != null

    /**
     * Logs in with the stored token (a token login limited by the server to the token's feature) and
     * hands the patient of that session to the listener. The app's own session is not changed.
     */
    override fun loginWithRestrictedAccessToken(
        currentContext: Context, tokenType: RestrictedAccessTokenType, favorite: IPEPhonebookEntry, theme: IPETheme?,
        loginListener: IRestrictedAccessTokenLoginListener
    ) {
        // Without a complete stored token there is nothing to log in with, so the listener hears
        // an error with no message.
        val stored = readToken(tokenType)
        if (stored == null) {
            loginListener.onError(null)
            return
        }
        // The favourite must also be an IPEOrganization to build the patient context; otherwise
        // the login still runs but ends in an error.
        val organization = favorite as? IPEOrganization
        // Sends the stored username and token with the TOKEN auth type; the two trailing flags are
        // passed as true and false.
        LoginWebServiceAPI.getApi().performLogin(
            LoginRequest(favorite, stored.getUsername(), stored.token, LoginRequest.AuthType.TOKEN, true, false),
            { response: AuthenticateResponse? ->
                val user = response?.userData
                // A missing reply, a non-success status, no user data or a non-organisation
                // favourite each ends in an error with no message.
                if (response == null || response.loginStatus != LoginStatus.Success || user == null || organization == null) {
                    loginListener.onError(null)
                } else {
                    // Takes the user's first patient, or null when the list is empty.
                    val patient = user.patientData.firstOrNull()
                    val patientContext = ContextProvider.get().getContext(organization, user, patient)
                    // Recorded before the listener runs, so hasCurrentRestrictedAccessSession is
                    // already true inside onLogin.
                    restrictedAccessOrganization = organization
                    loginListener.onLogin(patientContext)
                }
            },
            { error -> loginListener.onError(error?.message) }
        ).run()
    }

    override fun getCurrentRestrictedAccessOrganization(): IPEOrganization? = restrictedAccessOrganization

    //endregion

    //region Two-step verification

    override fun getFragmentForTwoFactorOptIn(userContext: UserContext?, information: ITwoFactorInformation?): Fragment =
        TwoFactorFragment.newInstance(TwoFactorFragment.Mode.OPT_IN, userContext, information)

    override fun getFragmentForTwoFactorOptIn(userContext: UserContext?, token: String?): Fragment =
        TwoFactorFragment.newInstance(TwoFactorFragment.Mode.OPT_IN, userContext, null)

    override fun getFragmentForTwoFactorOnboarding(userContext: UserContext?, information: ITwoFactorInformation?): Fragment =
        TwoFactorFragment.newInstance(TwoFactorFragment.Mode.ENROLL, userContext, information)

    override fun loadTwoFactorInformation(
        userContext: UserContext?,
        listener: OnWebServiceCompleteListener<ITwoFactorInformation>?,
        errorListener: OnWebServiceErrorListener?
    ) {
        // Adapts the web-service listeners to the caller's optional ones; a null listener drops
        // that outcome.
        TwoFactorWebServiceAPI.getTwoFactorInfo(userContext)
            .setCompleteListener { info -> listener?.onWebServiceComplete(info) }
            .setErrorListener { error -> errorListener?.onWebServiceError(error) }
            .run()
    }

    /**
     * False when there is no user, the user is not a MyChartUser, or the service is not listed as
     * available.
     */
    override fun supportsTwoFactorOptIn(userContext: UserContext?): Boolean =
        (userContext?.user as? MyChartUser)?.hasAvailableService(EpicServicesAvailable2019.TwoFactorOptIn) == true

    override fun getIntentForTwoFactorEnrollment(currentContext: Context, userContext: UserContext?, information: ITwoFactorInformation?): Intent =
        TwoFactorActivity.makeIntent(currentContext, TwoFactorFragment.Mode.ENROLL, userContext, information)

    /**
     * Enrolment and authentication open the same activity and differ only in the mode passed.
     */
    override fun getIntentForTwoFactorAuthentication(currentContext: Context, userContext: UserContext?, information: ITwoFactorInformation?): Intent =
        TwoFactorActivity.makeIntent(currentContext, TwoFactorFragment.Mode.AUTHENTICATE, userContext, information)

    //endregion

    override fun isBiometricAvailable(context: Context): Boolean = BiometricUtils.isBiometricAvailable(context)

    override fun getCurrentPreLoginTheme(): IPETheme? = ContextProvider.getThemeForCurrentOrganization()

    override fun getSamlToken(): String? = SamlSessionManager.getSamlToken()

    /**
     * The preference file and the key suffixes of the token store; each suffix is appended to the
     * token type's int value.
     */
    private companion object {
        const val TOKEN_PREFERENCES = "AuthenticationComponentAPI.RestrictedAccessTokens"
        const val KEY_USERNAME = "#username"
        const val KEY_ORG_ID = "#orgId"
        const val KEY_TOKEN = "#token"
    }
}
