package epic.mychart.android.library.general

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

        /** The patient whose record is open. */
        @JvmStatic
        fun getCurrentPatient(): MyChartPatient? = session?.let { it.getPatientAt(it.selectedPatientIndex) }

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

        /** Whether the person holds the security point (the feature's right). */
        @JvmStatic
        fun isFeatureAvailable(securityPoint: String, person: IPEPerson?): Boolean =
            MyChartPerson.hasSecurityPoint(securityPoint, person)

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

        /** The user or patient with this account id. */
        @JvmStatic
        fun findPerson(accountId: String?): IPEPerson? {
            val user = session ?: return null
            if (accountId == null) return null
            if (user.accountId == accountId) return user
            return user.patientData?.firstOrNull { it.accountId == accountId }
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
