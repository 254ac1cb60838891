package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;

/**
 * An organisation the user logs in to: its phonebook entry (where its server is) and how the last
 * login attempt was made.
 */
public class OrganizationLogin {
    public enum LoginAttemptType {
        UsernamePassword,
        Token,
        OAuthToken,
        DeviceToken,
        Passcode,
        Biometric
    }

    private final IPEPhonebookEntry phonebookEntry;
    private LoginAttemptType lastAttemptType;

    public OrganizationLogin(IPEPhonebookEntry phonebookEntry) {
        this.phonebookEntry = phonebookEntry;
    }

    /**
     * The login for a self-submitted (single organisation) app's own organisation, or null when
     * the app has none.
     */
    public static OrganizationLogin getSelfSubmittedInstance(IPEPhonebookEntry brandedServer) {
        return brandedServer == null ? null : new OrganizationLogin(brandedServer);
    }

    public IPEPhonebookEntry getPhonebookEntry() {
        return phonebookEntry;
    }

    public String getOrgId() {
        return phonebookEntry.getOrgId();
    }

    /**
     * The organisation's name as its phonebook entry gives it.
     */
    public String getOrganizationName() {
        return phonebookEntry.getWebsiteName();
    }

    public LoginAttemptType getLastAttemptType() {
        return lastAttemptType;
    }

    public void setLastAttemptType(LoginAttemptType type) {
        lastAttemptType = type;
    }
}
