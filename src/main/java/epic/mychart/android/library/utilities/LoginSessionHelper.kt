/*
 * Turns a successful authentication result into the app's session state and keeps the session's
 * patient list in step afterwards. applyAuthenticationResponse converts the response's user data
 * into a SessionContext through a Gson round-trip and installs it. It then configures the org's
 * WebServer, locales, timeouts and hosts, and resets per-session caches and temp files.
 * refreshPatientData and syncPatientAccesses convert MyChartPatient objects to WPPatient the same
 * way and hand them to storePatientData, which writes only into an existing current session.
 * syncPatientAccesses then compares the old and new lists through broadcastPatientChanges and, if
 * anything changed, launches ensureWebSession on the process lifecycle scope.
 */
package epic.mychart.android.library.utilities

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024
import com.brivitra.patientengagement.authentication.login.models.MyChartPatient
import com.brivitra.patientengagement.authentication.login.utilities.myChartRefApi
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.FeatureLoadStatus
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest.AuthType
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider
import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.utilities.GsonUtil
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import epic.mychart.android.library.alerts.AlertManager
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.general.CustomStrings
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.general.WPPatient
import epic.mychart.android.library.healthlinks.GoogleFitSyncScheduler
import epic.mychart.android.library.prelogin.PreloginHelper
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.springboard.SpringboardRefresher
import epic.mychart.android.library.timer.IdleTimeoutManager
import epic.mychart.android.library.timer.InactivityMonitor
import kotlinx.coroutines.launch

internal object LoginSessionHelper {
    @JvmStatic
    fun applyAuthenticationResponse(
        context: Context,
        newAuthResponse: AuthenticateResponse,
        webServer: WebServer,
        authType: AuthType,
    ) {
        val authServerData = newAuthResponse.serverData
        val authUserData = newAuthResponse.userData
        // Serializes the user data to a JSON tree with a Gson built for its runtime class, then
        // parses that tree as SessionContext, so fields are matched by their JSON names rather
        // than by type.
        val gson = GsonUtil.getGson(authUserData.javaClass)
        val mappedData = gson.fromJson(gson.toJsonTree(authUserData), SessionContext::class.java)

        // Each patient in the mapped list is converted again, element by element, with a Gson
        // built for that element's runtime class, so the list ends up holding WPPatient objects.
        mappedData.patientData = mappedData.patientData.map {
            val patientGson = GsonUtil.getGson(it.javaClass)
            return@map patientGson.fromJson(patientGson.toJsonTree(it), WPPatient::class.java)
        }.toMutableList()
        // Writing the mapped object back means later readers of newAuthResponse get the same
        // SessionContext instance that is installed as the session.
        newAuthResponse.userData = mappedData

        val sessionContext = SessionContext
        // Installed before everything else, so the isServiceAvailable check near the end of the
        // method runs after the new session is in place.
        sessionContext.setSessionContext(mappedData)
        MyChartManager.setServerUrl(webServer.url)

        InlineEducationContextProvider.getInlineEducationContextProviderInstance().setAvailableContexts(authServerData.educationContentSourceFlags)

        webServer.apply {
            MyChartManager.setOrganization(this)
            // True only for AuthType.TOKEN; every other auth type stores false, overwriting
            // whatever the mapped data held.
            mappedData.isTokenLogin = authType == AuthType.TOKEN
            CustomStrings.setOrgId(orgId)
            // The primary locale is set only when the server sends a non-blank value and the user
            // holds the MOBILESERVERLOCALESETTINGS security point; otherwise setPrimaryLocale is
            // not called.
            if (!StringUtils.isNullOrWhiteSpace(authServerData.serverPrimaryLocale) && mappedData.hasSecurityPoint(
                    "MOBILESERVERLOCALESETTINGS"
                )
            ) {
                setPrimaryLocale(PELocale.fromString(authServerData.serverPrimaryLocale!!))
            }
            val defaultLocale = authServerData.defaultLocale
            val allowedLocales = authServerData.allowedLocales
            // All three conditions must hold: a non-blank default locale, a non-null and non-empty
            // allowed list, and the same security point. For example, a valid default with an
            // empty allowed list falls to the else branch.
            if (!StringUtils.isNullOrWhiteSpace(defaultLocale) && allowedLocales != null && allowedLocales.isNotEmpty() && mappedData.hasSecurityPoint(
                    "MOBILESERVERLOCALESETTINGS"
                )
            ) {
                setupLocaleSettingsSource(
                    context,
                    PELocale.fromString(defaultLocale!!),
                    PELocale.fromStringArray(allowedLocales)
                )
            } else {
                // Called with nulls whenever any condition fails, so the locale settings source is
                // set up on every applied response rather than skipped.
                setupLocaleSettingsSource(context, null, null)
            }
            setShowOrgLogo(authServerData.isUsingBluetoothBeacons)
            setShowSupportOptions(authServerData.isFinlandEnv)
            setSuppressOnboarding(authServerData.showNonProductionWarning)
            setShowBiometricPrompt(authServerData.requiresCopyrightLink)
            MyChartManager.setRedirectToHomeUrl(mappedData.homeUrl)
            IdleTimeoutManager.setTimeoutMillis(authServerData.deviceTimeout)
            InactivityMonitor.setIdleTimeoutMillis(authServerData.ticketTimeout)

            // Springboard state, alerts and temp directories are reset each time a response is
            // applied, dropping what was held from before this response.
            SpringboardRefresher.reset()
            AlertManager.getInstance().clear()

            FileUtil.clearTempDirectories(context)
            FileUtil.clearOrphanedTempFiles(context)

            // Copies allowedHosts into a new ArrayList before handing it to the server object.
            setOrganizationAllowedHosts(ArrayList(authServerData.allowedHosts))
            // PreloginHelper receives the server first, then the patient context is updated with
            // it, then the interconnect URL is set.
            PreloginHelper.setWebServer(context, this)
            PreloginHelper.updatePatientContext(this, mappedData)
            PreloginHelper.setInterconnectUrl()
            if (sessionContext.isServiceAvailable(EpicServicesAvailable2019.H2GAffiliateBranding)) {
                PreloginHelper.setAffiliateBrandingWebsite()
            }

            // Reads the org id stored by CustomStrings.setOrgId and the web services URL after
            // setServerUrl, both earlier in this method, so this call must stay after them.
            GoogleFitSyncScheduler.updateServerUrl(context, CustomStrings.getOrgId(), MyChartManager.getUrlForWebServices())
        }
    }

    /**
     * Converts the given patients and stores them in the current session.
     */
    @JvmStatic
    fun refreshPatientData(patients: List<MyChartPatient>) {
        // Uses the same per-element Gson round-trip as applyAuthenticationResponse; an empty input
        // stores an empty patient list.
        val wpPatients = patients.map {
            val gson = GsonUtil.getGson(it.javaClass)
            return@map gson.fromJson(gson.toJsonTree(it), WPPatient::class.java)
        }
        storePatientData(wpPatients)
    }

    @JvmStatic
    fun syncPatientAccesses(validPatients: List<MyChartPatient>, context: Context) {
        val sessionContext = SessionContext
        // The ref API is consulted only when the server offers PATIENT_ACCESS_UPDATES; otherwise
        // it is null and hasDynamicAccessList is false.
        val myChartRefComponentAPI =
            if (sessionContext.isServiceAvailable(EpicServicesAvailable2024.PATIENT_ACCESS_UPDATES)) myChartRefApi else null
        val hasDynamicAccessList: Boolean =  myChartRefComponentAPI?.hasDynamicPatientAccessList(context) == true
        // Exit the function if no IMyChartRefComponentAPI implementation is found
        // or if there is no dynamic patient access implementation found
        guard(hasDynamicAccessList)?.let { return }
        // Nothing is stored or broadcast when there is no current session.
        val currentSessionContext: SessionContext = sessionContext.getCurrentSession() ?: return
        val postPatients: MutableList<WPPatient> = mutableListOf()
        val userContextOwner = currentSessionContext.patient
        // The session's own patient goes first when it is a WPPatient. If it is null or of another
        // type, the list starts with the valid patients instead, which shifts every position
        // compared later.
        userContextOwner?.let {
            if (it is WPPatient) postPatients.add(
                it
            )
        }
        val wpValidPatients = validPatients.map {
            val gson = GsonUtil.getGson(it.javaClass)
            return@map gson.fromJson(gson.toJsonTree(it), WPPatient::class.java)
        }
        postPatients.addAll(wpValidPatients)
        // Read before storePatientData replaces the session's patient list, so the comparison runs
        // against the list as it stood before this sync.
        val prePatients: List<WPPatient> = currentSessionContext.storedPatients

        storePatientData(postPatients)

        val isPatientChanged  = broadcastPatientChanges(context, prePatients, postPatients)
        // The web session check runs asynchronously on the process lifecycle scope, so this method
        // returns before that check finishes.
        if (isPatientChanged) {
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                ensureWebSession(context)
            }
        }
    }

    // Sets up a new web session if none is ready.
    suspend fun ensureWebSession(context: Context) {
        // A null patient context or patient yields a null status, which passes both checks below
        // and lets setup go ahead.
        val sessionContext: PatientContext? = SessionContext.getPatientContext()

        // Don't set up a session while the primary patient is still loading or after it has failed to load.
        val featureLoadStatus = sessionContext?.getPatient()?.getFeatureLoadStatus()
        if (featureLoadStatus == FeatureLoadStatus.LOADING) {
            return
        } else if (featureLoadStatus == FeatureLoadStatus.FAILED) {
            return
        }
        // Nothing is done when a web session is already ready. Otherwise a user context is
        // required, and the patient context, which may be null, is passed along with it.
        val hasWebSession = WebSessionManager.webSessionIsReady()
        if (!hasWebSession) {
            val webContext: UserContext? = SessionContext.getUserContext()
            if (webContext == null)
                return
            val requestContext: PatientContext? = SessionContext.getPatientContext()
            WebSessionManager.setUpSession(context, webContext, requestContext)
        }
    }

    /**
     * Compares the patients by position and sends broadcasts when accesses or personal preferences changed.
     * Returns whether anything changed.
     */
    fun broadcastPatientChanges(
        context: Context,
        prePatients: List<WPPatient>,
        postPatients: List<WPPatient>
    ): Boolean {
        // Two empty lists count as no change. One empty list and one non-empty list differ in size
        // below and count as a full change.
        if (postPatients.isEmpty() && prePatients.isEmpty()) return false

        var shouldSendPatientAccessUpdatedBroadcast = false
        var shouldSendPersonalPreferencesUpdatedBroadcast = false
        // Any size difference sets both flags without comparing entries. For example, pre [A, B]
        // and post [A, B, C] give both broadcasts.
        if (postPatients.size != prePatients.size) {
            shouldSendPatientAccessUpdatedBroadcast = true
            shouldSendPersonalPreferencesUpdatedBroadcast = true
        } else {
            var i = 0
            while (i < postPatients.size) {
                val prePatient = prePatients[i]
                val postPatient = postPatients[i]

                // Entries are compared by index. Pre [A, B] and post [B, A] differ in identifier
                // at both positions, so a reorder counts as a change even with the same patients.
                if (prePatient.identifier != postPatient.identifier) {
                    shouldSendPatientAccessUpdatedBroadcast = true
                    shouldSendPersonalPreferencesUpdatedBroadcast = true
                } else {
                    // Load statuses, both read with the argument true, are compared by reference
                    // with !==; a difference sets only the accesses flag.
                    if (prePatient.getLoadStatus(true) !== postPatient.getLoadStatus(
                            true
                        )
                    ) {
                        shouldSendPatientAccessUpdatedBroadcast = true
                    }
                    // Nickname and full name differences set only the personal-preferences flag.
                    if (prePatient.nickname != postPatient.nickname) {
                        shouldSendPersonalPreferencesUpdatedBroadcast = true
                    }
                    if (prePatient.fullname != postPatient.fullname) {
                        shouldSendPersonalPreferencesUpdatedBroadcast = true
                    }
                }
                i++
            }
        }

        // patientAccessesUpdated is sent when either flag is set, so a nickname-only change still
        // sends it, followed by the personal-preferences broadcast.
        if (shouldSendPatientAccessUpdatedBroadcast || shouldSendPersonalPreferencesUpdatedBroadcast) {
            BroadcastManager.sendLocalBroadcast(context, Intent("patientAccessesUpdated"))

            if (shouldSendPersonalPreferencesUpdatedBroadcast) {
                BroadcastManager.sendLocalBroadcast(
                    context,
                    Intent("com.brivitra.patientengagement.personalization.broadcast.IPersonalizationComponentAPI#ACTION_PERSONAL_PREFERENCES_UPDATED")
                )
            }
            // True means at least one broadcast was sent; syncPatientAccesses uses this to decide
            // whether to check the web session.
            return true
        }
        return false
    }

    fun storePatientData(patients: List<WPPatient>) {
        val sessionContext = SessionContext
        // Nothing happens without a current session. Otherwise the session gets a fresh mutable
        // copy of the list, and ContextProvider is then given the same patients along with the
        // current server and session.
        sessionContext.getCurrentSession()?.let {
            it.setPatientData(patients.toMutableList())
            ContextProvider.get().updatePatients(
                WebServer.currentServer,
                sessionContext.getCurrentSession(),
                patients
            )
        }
    }
}
