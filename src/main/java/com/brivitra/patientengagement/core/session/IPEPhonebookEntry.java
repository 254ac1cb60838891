package com.brivitra.patientengagement.core.session;

import android.content.Context;

/** An organisation as listed in the phonebook before login: where its server is. */
public interface IPEPhonebookEntry {

    String getOrgId();

    /** The base address of the organisation's mobile services. */
    String getUrl();

    String getWebsiteName();

    String getOrgLoginLogoUrl();

    String getWebsiteBrandingUrl();

    /** The organisation that provides the entry's direct-to-consumer offering; null when none. */
    default String getDxoId() {
        return null;
    }

    /**
     * Whether a biometric login is stored for this organisation and the device can use it. An
     * entry that keeps no secondary logins has none.
     */
    default boolean hasBiometricsSetUp(Context context) {
        return false;
    }

    /** Whether a passcode login is stored for this organisation (none for an entry that keeps none). */
    default boolean hasPasscodeSetUp() {
        return false;
    }

    /** Removes the stored biometric login; nothing to do for an entry that keeps none. */
    default void removeBiometricLogin(Context context) {
    }

    /** Removes the stored passcode login; nothing to do for an entry that keeps none. */
    default void removePasscodeLogin(Context context) {
    }

    /** Removes every stored secondary (passcode or biometric) login of this organisation. */
    default void removeSecondaryLogin(Context context) {
    }

    /** Whether the user name typed at login is remembered; nothing to store for an entry that keeps none. */
    default void setRememberUsernameSetting(boolean remember) {
    }

    /** Stores the user name for the next login when remembering is on; nothing to store for an entry that keeps none. */
    default void saveUsername(String username) {
    }

    /** The hosts the organisation's pre-login web pages may navigate to (none unless the entry names some). */
    default java.util.Collection<String> getPreloginAllowedHosts() {
        return java.util.Collections.emptyList();
    }
}
