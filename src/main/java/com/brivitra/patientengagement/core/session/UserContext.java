package com.brivitra.patientengagement.core.session;

import android.os.Parcelable;

/**
 * The logged-in user and their organisation. Contexts are live session objects: parcelling one
 * (fragment arguments) keeps a key to it, valid as long as the process and its session.
 */
public interface UserContext extends OrganizationContext, Parcelable {

    IPEUser getUser();

    /** Whether the other context is for the same user of the same organisation. */
    default boolean isSameUser(UserContext other) {
        if (other == null || other.getUser() == null || getUser() == null) {
            return false;
        }
        return getUser().getIdentifier() != null && getUser().getIdentifier().equals(other.getUser().getIdentifier());
    }

    /** The patients the user may act for in the session (empty when this is not the session's user). */
    default java.util.List<IPEPatient> getPatients() {
        ContextProvider.SessionPatientContext current = ContextProvider.get().getContext();
        return current != null && isSameUser(current) ? ContextProvider.get().getPatients() : new java.util.ArrayList<>();
    }
}
