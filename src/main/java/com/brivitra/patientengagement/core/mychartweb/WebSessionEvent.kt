package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.UserContext

/**
 * An event describing a change to the web session.
 * @param eventType The type of web session event.
 * @param userContext The user context which is being modified.
 * @param patientContext The patient context currently applied to the web session.
 * @param encounterContext The encounter context currently applied to the web session.
 */
class WebSessionEvent private constructor (val eventType: SessionEventType, val userContext: UserContext, val patientContext: PatientContext?, val encounterContext: EncounterContext? = null) {

    /**
     * Each event carries one of these types together with the user, patient and encounter contexts
     * it was created with.
     */
    enum class SessionEventType {

        /**
         * Indicates that the web session is being initialized.
         */
        INIT_SESSION,

        /**
         * Indicates that the context of the web session should be switched.
         */
        SWITCH_CONTEXT,

        /**
         * Indicates that a cleanup event is occurring.
         */
        CLEANUP_SESSION,

        /**
         * Indicates that the web session should be cleaned up via the logout process.
         */
        LOGOUT_CLEANUP_SESSION,

        /**
         * Indicates that the web session should be kept alive.
         */
        KEEP_ALIVE,

        /**
         * No factory below produces SET_UP_LOGOUT, and the constructor is private, so this type
         * can only be created inside this class. An exhaustive when over this enum must still list
         * it.
         */
        SET_UP_LOGOUT,

        /**
         * Indicates that the context of the web session should be cleared.
         */
        CLEAR_SESSION_CONTEXT,

        /**
         * Indicates that the session context should be synchronized with the web session.
         */
        SYNCHRONIZE_SESSION_CONTEXT,

        /**
         * Indicates that the session encounter context should be synchronized with the web session.
         */
        SYNCHRONIZE_ENCOUNTER_CONTEXT
    }

    /**
     * The constructor is private, so these factories are the only way to create an event, and each
     * one fixes a single eventType. All but getClearContextEvent pass the caller's user, patient
     * and encounter contexts through as given, and patient and encounter may be null.
     * getClearContextEvent takes no arguments and always carries a newly constructed UserContext
     * with null patient and encounter. A handler of CLEAR_SESSION_CONTEXT therefore cannot tell
     * from the event which user was active.
     */
    companion object {

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.SYNCHRONIZE_SESSION_CONTEXT]
         */
        fun getSyncContextEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.SYNCHRONIZE_SESSION_CONTEXT, userContext, patientContext, encounterContext)

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @param encounterContext The EncounterContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION]
         */
        fun getLogoutCleanUpEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.LOGOUT_CLEANUP_SESSION, userContext, patientContext, encounterContext)

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.SWITCH_CONTEXT]
         */
        fun getSwitchContextEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.SWITCH_CONTEXT, userContext, patientContext, encounterContext)

        /**
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.CLEAR_SESSION_CONTEXT]
         */
        fun getClearContextEvent() =
            WebSessionEvent(SessionEventType.CLEAR_SESSION_CONTEXT, ContextProvider.getEmptyUserContext(), null)

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.CLEANUP_SESSION]
         */
        fun getCleanUpEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.CLEANUP_SESSION, userContext, patientContext, encounterContext)

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.KEEP_ALIVE]
         */
        fun getKeepAliveEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.KEEP_ALIVE, userContext, patientContext, encounterContext)

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.INIT_SESSION]
         */
        fun getInitEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.INIT_SESSION, userContext, patientContext, encounterContext)

        /**
         * @param userContext The UserContext that this event is being scoped to.
         * @param patientContext The PatientContext currently applied to the web session.
         * @return [WebSessionEvent] The event scoped to [WebSessionEvent.SessionEventType.SYNCHRONIZE_ENCOUNTER_CONTEXT]
         */
        fun getSyncEncounterEvent(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) =
            WebSessionEvent(SessionEventType.SYNCHRONIZE_ENCOUNTER_CONTEXT, userContext, patientContext, encounterContext)
    }
}
