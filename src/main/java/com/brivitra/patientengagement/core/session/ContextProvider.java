/*
 * Keeps one process-wide session (organisation, users, patients) and builds context objects from
 * it. Each update method works top-down: a different organisation wipes users and patients, and a
 * patient update first re-establishes the organisation and user if they differ. Contexts are
 * SessionPatientContext snapshots that copy the user list, so later session updates do not change
 * a context already handed out. A context is parcelled as a random key into a static map that
 * clear() empties, so after clear() those keys no longer resolve to contexts.
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the organisation, user and patients of the current session and hands out the contexts
 * (organisation + user [+ patient]) that requests and screens are made for.
 */
public final class ContextProvider {
    /**
     * The single instance; getThemeForCurrentOrganization reads its organization field directly.
     */
    private static final ContextProvider INSTANCE = new ContextProvider();

    /**
     * Null when there is no session; getContext() then returns null.
     */
    private IPEOrganization organization;
    /**
     * The first entry is the user a session context reports from getUser().
     */
    private final List<IPEUser> users = new ArrayList<>();
    private final List<IPEPatient> patients = new ArrayList<>();

    private ContextProvider() {
    }

    public static ContextProvider get() {
        return INSTANCE;
    }

    /** The current organisation's theme, else the application's default theme. */
    public static IPETheme getThemeForCurrentOrganization() {
        IPEOrganization org = INSTANCE.organization;
        if (org != null && org.getTheme() != null) {
            return org.getTheme();
        }
        IApplicationComponentAPI application = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        return application == null ? null : application.getDefaultTheme();
    }

    /**
     * The comparison is by reference, so passing an equal but distinct organisation object still
     * clears users and patients. Passing null while an organisation is set also clears them.
     */
    public synchronized void updateOrganization(IPEOrganization organization) {
        if (this.organization != organization) {
            users.clear();
            patients.clear();
        }
        this.organization = organization;
    }

    /**
     * Goes through updateOrganization so that a new organisation also drops the old patients. The
     * users are then replaced even when the organisation is unchanged, and a null list leaves
     * none.
     */
    public synchronized void updateUser(IPEOrganization organization, List<? extends IPEUser> users) {
        updateOrganization(organization);
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
    }

    /**
     * Example: same organisation object and a user already in the list leaves the users untouched;
     * otherwise the users become just that user, or none if user is null. Only then are the
     * patients replaced, with a null list leaving none.
     */
    public synchronized void updatePatients(IPEOrganization organization, IPEUser user, List<? extends IPEPatient> patients) {
        if (this.organization != organization || !this.users.contains(user)) {
            updateUser(organization, user == null ? null : Collections.singletonList(user));
        }
        this.patients.clear();
        if (patients != null) {
            this.patients.addAll(patients);
        }
    }

    /** Clears the session (logout). */
    public synchronized void clear() {
        // Clearing the map makes every context parcelled before logout read back as null from
        // CREATOR.
        SessionPatientContext.PARCELLED.clear();
        organization = null;
        users.clear();
        patients.clear();
    }

    /** The context of the current user (and their first patient), or null with no session. */
    public synchronized SessionPatientContext getContext() {
        if (organization == null || users.isEmpty()) {
            return null;
        }
        // Only the first held patient becomes the context's patient. The constructor copies the
        // users list, so later updates do not change this context.
        return new SessionPatientContext(organization, users, patients.isEmpty() ? null : patients.get(0), null);
    }

    /**
     * Unsynchronised because it reads no session state; the context holds just this user and no
     * patient.
     */
    public UserContext getContext(IPEOrganization organization, IPEUser user) {
        if (organization == null || user == null) {
            return null;
        }
        return new SessionPatientContext(organization, Collections.singletonList(user), null, null);
    }

    /**
     * The patient may be null, which gives a user-only context.
     */
    public PatientContext getContext(IPEOrganization organization, IPEUser user, IPEPatient patient) {
        if (organization == null || user == null) {
            return null;
        }
        return new SessionPatientContext(organization, Collections.singletonList(user), patient, null);
    }

    /** A user context without organisation or user: what a cleared session is scoped to. */
    public static UserContext getEmptyUserContext() {
        // With an empty user list getUser() returns null, so isSameUser is false against any
        // context.
        return new SessionPatientContext(null, Collections.emptyList(), null, null);
    }

    public synchronized List<IPEPatient> getPatients() {
        // Returns a copy, so callers cannot change the held list and see no later updates.
        return new ArrayList<>(patients);
    }

    /** A context for an organisation, its user(s) and optionally a patient and encounter. */
    public static final class SessionPatientContext implements EncounterContext {
        /** Parcelled contexts by key; see {@link UserContext}. */
        private static final Map<String, SessionPatientContext> PARCELLED = new ConcurrentHashMap<>();

        /**
         * Reads the key written by writeToParcel and looks the context up. It returns null when
         * the key is not in the map, for example after clear() or in a fresh process.
         */
        public static final Parcelable.Creator<SessionPatientContext> CREATOR = new Parcelable.Creator<SessionPatientContext>() {
            @Override
            public SessionPatientContext createFromParcel(Parcel in) {
                return PARCELLED.get(in.readString());
            }

            @Override
            public SessionPatientContext[] newArray(int size) {
                return new SessionPatientContext[size];
            }
        };

        /**
         * Fixed for the instance's lifetime, so parcelling the same context again overwrites one
         * map entry instead of adding another.
         */
        private final String parcelKey = UUID.randomUUID().toString();
        private final IPEOrganization organization;
        private final List<IPEUser> users;
        private final IPEPatient patient;
        private final IPEEncounter encounter;

        /**
         * Users must be non-null because it is copied with new ArrayList, which throws on null;
         * callers pass singletonList or emptyList.
         */
        SessionPatientContext(IPEOrganization organization, List<IPEUser> users, IPEPatient patient, IPEEncounter encounter) {
            this.organization = organization;
            this.users = new ArrayList<>(users);
            this.patient = patient;
            this.encounter = encounter;
        }

        @Override
        public IPEOrganization getOrganization() {
            return organization;
        }

        public List<IPEUser> getUsers() {
            return users;
        }

        @Override
        public IPEUser getUser() {
            // Null for the empty context; otherwise the first user in the list.
            return users.isEmpty() ? null : users.get(0);
        }

        @Override
        public IPEPatient getPatient() {
            return patient;
        }

        @Override
        public IPEEncounter getEncounter() {
            return encounter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The context stays in the static map until ContextProvider.clear() runs. The parcel
            // itself carries only the key.
            PARCELLED.put(parcelKey, this);
            dest.writeString(parcelKey);
        }
    }
}
