package epic.mychart.android.library.general

import android.content.Context

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson
import com.brivitra.patientengagement.authentication.login.models.MyChartUser
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEOrganization
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.webservice.annotation.TokenType
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.classes.WPAPIUserManager
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.interfaces.IWPPerson
import java.util.concurrent.ConcurrentHashMap

/**
 * The logged-in session: the user's data as the server sent it at login (this class is what the
 * login's user data is read into), the patients they may open and which one is open. The
 * companion holds the current session and answers the library's questions about it.
 */
open class SessionContext : MyChartUser() {

    @Transient
    private var selectedPatientIndex: Int = 0

    /** The user's own patient record (not a proxy subject), when they have one. */
    val patient: MyChartPatient?
        get() = patientData?.firstOrNull { !it.isProxySubject }

    /** The people whose records the user may open: their own record and their proxy subjects. */
    val personList: List<IPEPerson>
        get() = patientData.orEmpty()

    /** The stored patients as the library's [WPPatient]s (the login maps them to that class). */
    val storedPatients: List<WPPatient>
        get() = patientData.orEmpty().filterIsInstance<WPPatient>()

    /** Whether this session was opened with limited authentication rather than a full login. */
    fun isLimitedAccess(): Boolean =
        WPAPIUserManager.getAuthenticationStatus() == WPAPIAuthenticationStatus.LIMITED_AUTHENTICATION

    /** Whether the user may open anyone else's record. */
    fun hasProxySubjects(): Boolean = patientData?.any { it.isProxySubject } == true

    /** Whether the record open now is someone else's (the user acts as their proxy). */
    fun isProxy(): Boolean = getPatientAt(selectedPatientIndex)?.isProxySubject == true

    @Transient
    private var loggedIn: Boolean = false

    /** Marks the login of this session as complete (the session's start-up tasks have run). */
    fun setLoggedIn(value: Boolean) {
        loggedIn = value
    }

    /** Whether this is the session of the user logged in now and its login is complete. */
    fun isLoggedIn(): Boolean = loggedIn && session === this

    /** Whether the user may open only their proxy subjects' records, having none of their own. */
    fun isRestrictedToProxySubjectAccess(): Boolean = patient == null

    /** Opens the patient at the index (see [setCurrentPatientIndex]). */
    fun setCurrentPatientIndex(context: Context?, index: Int) = setCurrentPatientIndex(index)

    /**
     * Opens the patient at the index, or with -1 the user themself (no patient record is then
     * open).
     */
    fun switchToPatient(context: Context?, index: Int) {
        if (index == -1) {
            selectedPatientIndex = -1
        } else {
            setCurrentPatientIndex(index)
        }
    }

    /** Whether the user themself, not one of the patient records, is open. */
    fun isLaunchedForTheUserContext(): Boolean = selectedPatientIndex < 0

    /**
     * Takes in the patients again after their data changed: they are numbered again and shared
     * with the [ContextProvider]. With keepSelection the open patient stays open, else the
     * patient at the index is opened; with clearPhotos their held photos are dropped so they load
     * again.
     */
    fun refreshPatients(context: Context?, index: Int, clearPhotos: Boolean, keepSelection: Boolean) {
        val patients = patientData
        setPatientData(patients)
        if (clearPhotos) {
            patientData?.forEach { it.updatePhoto(null) }
        }
        if (!keepSelection) {
            switchToPatient(context, index)
        }
        sessionOrganization?.let { ContextProvider.get().updatePatients(it, this, patientData) }
    }

    fun setCurrentPatientIndex(index: Int) {
        if (index >= 0 && index < (patientData?.size ?: 0)) {
            selectedPatientIndex = index
        }
    }

    fun getPatientContextFor(organization: IPEOrganization?): PatientContext? =
        ContextProvider.get().getContext(organization, this, getPatientAt(selectedPatientIndex))

    companion object {
        @Volatile
        private var session: SessionContext? = null
        @Volatile
        private var sessionOrganization: IPEOrganization? = null
        private val featureLoadStatuses = ConcurrentHashMap<String, IAuthenticationComponentAPI.FeatureLoadStatus>()

        /** Stores the session of a login (null ends it) and shares its people with the [ContextProvider]. */
        @JvmStatic
        fun setSessionContext(newSession: SessionContext?) {
            featureLoadStatuses.clear()
            session = newSession
            if (newSession == null) {
                ContextProvider.get().clear()
                return
            }
            newSession.setPatientData(newSession.patientData)
            newSession.selectedPatientIndex = 0
            sessionOrganization?.let { ContextProvider.get().updatePatients(it, newSession, newSession.patientData) }
        }

        /** The organisation the session belongs to. */
        @JvmStatic
        fun setOrganization(organization: IPEOrganization?) {
            sessionOrganization = organization
            ContextProvider.get().updateOrganization(organization)
            session?.let { user -> organization?.let { ContextProvider.get().updatePatients(it, user, user.patientData) } }
        }

        /** Ends the session. */
        @JvmStatic
        fun clear() {
            setSessionContext(null)
        }

        @get:JvmName("currentUserProperty")
        val currentUser: SessionContext?
            get() = session

        @get:JvmName("instanceProperty")
        val instance: SessionContext?
            get() = session

        /** The companion itself answers for the logged-in user. */
        @get:JvmName("loggedInUserHolderProperty")
        val loggedInUserHolder: Companion
            get() = this

        @JvmStatic fun getCurrentUser(): SessionContext? = session
        @JvmStatic fun currentUser(): SessionContext? = session
        @JvmStatic fun getInstance(): SessionContext? = session
        @JvmStatic fun getSession(): SessionContext? = session
        @JvmStatic fun getCurrent(): SessionContext? = session
        @JvmStatic fun getCurrentSession(): SessionContext? = session
        @JvmStatic fun currentContext(): SessionContext? = session
        @JvmStatic fun getUser(): SessionContext? = session
        @JvmStatic fun getCurrentPerson(): SessionContext? = session
        @JvmStatic fun getCurrentAccount(): SessionContext? = session

        @JvmStatic
        fun isAuthenticated(): Boolean = session != null

        /**
         * Whether the organisation's web pages may be shown in the session: it needs a session, and
         * a limited (not fully authenticated) one only when allowLimitedAccess is set.
         */
        @JvmStatic
        fun canUseWebView(allowLimitedAccess: Boolean): Boolean =
            session?.let { allowLimitedAccess || !it.isLimitedAccess() } == true

        /** The patient whose record is open. */
        @JvmStatic
        fun getCurrentPatient(): MyChartPatient? = session?.let { it.getPatientAt(it.selectedPatientIndex) }

        /** The open patient as a MyChart person (null when no session). */
        @JvmStatic fun getMyChartPerson(): MyChartPerson? = getCurrentPatient()

        /** The open patient as an API person, else the API's current person. */
        @JvmStatic fun getWpPerson(): IWPPerson? = getCurrentPatient() as? IWPPerson ?: WPAPIPersonManager.getCurrentPerson()

        /** How far the user is logged in. */
        @JvmStatic fun getAuthenticationStatus(): WPAPIAuthenticationStatus = WPAPIUserManager.getAuthenticationStatus()

        @JvmStatic fun getRequestPatient(): MyChartPatient? = getCurrentPatient()
        @JvmStatic fun getActivePatient(): MyChartPatient? = getCurrentPatient()
        @JvmStatic fun getLoggedInPatient(): MyChartPatient? = session?.patient

        @JvmStatic
        fun getCurrentPatientIndex(): Int = session?.selectedPatientIndex ?: 0

        @JvmStatic fun getSelectedPatientIndex(): Int = getCurrentPatientIndex()

        @JvmStatic
        fun getCurrentOrganization(): IPEOrganization? = sessionOrganization

        @JvmStatic fun getOrganization(): IPEOrganization? = sessionOrganization

        /** The token that authorises the session's requests. */
        @JvmStatic
        fun getAuthToken(): String? = session?.getToken(TokenType.MyChart)?.takeIf { it.isNotEmpty() }

        /** Whether the organisation's server offers the service to this session. */
        @JvmStatic
        fun isServiceAvailable(service: Enum<*>): Boolean = session?.hasAvailableService(service) == true

        @JvmStatic fun isFeatureAvailable(service: Enum<*>): Boolean = isServiceAvailable(service)

        /** Same as [isServiceAvailable], for callers that name it so. */
        @JvmStatic fun isFeatureEnabled(service: Enum<*>): Boolean = isServiceAvailable(service)

        /** Whether the person holds the security point (the feature's right). */
        @JvmStatic
        fun isFeatureAvailable(securityPoint: String, person: IPEPerson?): Boolean =
            MyChartPerson.hasSecurityPoint(securityPoint, person)

        /** The person whose security points decide what the session may do: the logged-in user. */
        @JvmStatic
        fun getSecurityContext(): IPEPerson? = session

        @JvmStatic
        fun isFeatureEnabled(securityPoint: String): Boolean = session?.hasSecurityPoint(securityPoint) == true

        @JvmStatic
        fun getUserContext(): UserContext? = ContextProvider.get().getContext(sessionOrganization, session)

        @JvmStatic fun currentUserContext(): UserContext? = getUserContext()
        @JvmStatic fun getCurrentUserContext(): UserContext? = getUserContext()

        @JvmStatic
        fun getPatientContext(): PatientContext? =
            ContextProvider.get().getContext(sessionOrganization, session, getCurrentPatient())

        @JvmStatic fun getCurrentPatientContext(): PatientContext? = getPatientContext()

        /** The context requests for the open patient are made in; same as [getPatientContext]. */
        @JvmStatic fun getRequestContext(): PatientContext? = getPatientContext()

        /** The security points of the open patient (empty when none is open). */
        @JvmStatic fun getCurrentSecurityPoints(): List<String> = getCurrentPatient()?.securityPoints.orEmpty()

        /** Whether the person was granted the web feature (security point). */
        @JvmStatic fun hasWebFeature(feature: String, person: IPEPerson?): Boolean = person?.hasSecurityPoint(feature) == true

        /** The user or patient with this account id (or identifier, as deep links give the WPR id). */
        @JvmStatic
        fun findPerson(accountId: String?): IPEPerson? {
            val user = session ?: return null
            if (accountId == null) return null
            if (user.accountId == accountId || user.identifier == accountId) return user
            return user.patientData?.firstOrNull { it.accountId == accountId || it.identifier == accountId }
        }

        @JvmStatic fun getPersonById(accountId: String?): IPEPerson? = findPerson(accountId)

        @JvmStatic
        fun getPersonByIdentifier(identifier: String?): IPEPerson? {
            val user = session ?: return null
            if (identifier == null) return null
            if (user.identifier == identifier) return user
            return user.patientData?.firstOrNull { it.identifier == identifier }
        }

        /** How far loading the person's features has got. */
        @JvmStatic
        fun getFeatureLoadStatus(accountId: String): IAuthenticationComponentAPI.FeatureLoadStatus? =
            featureLoadStatuses[accountId]

        @JvmStatic
        fun setFeatureLoadStatus(accountId: String, status: IAuthenticationComponentAPI.FeatureLoadStatus?) {
            if (status == null) featureLoadStatuses.remove(accountId) else featureLoadStatuses[accountId] = status
        }
    }
}
