package com.brivitra.patientengagement.core.session;

/** The logged-in user and their organisation. */
public interface UserContext extends OrganizationContext {

    IPEUser getUser();

    /** Whether the other context is for the same user of the same organisation. */
    default boolean isSameUser(UserContext other) {
        if (other == null || other.getUser() == null || getUser() == null) {
            return false;
        }
        return getUser().getIdentifier() != null && getUser().getIdentifier().equals(other.getUser().getIdentifier());
    }
}
