/*
 * Answers the two-factor questions of the login flow from what the login response gave. Delivery
 * on a channel counts as configured only when the allowed destinations name it and a masked
 * address exists, TOTP follows the list alone, and the opt-in questions have fixed answers because
 * the user is already inside a required two-factor step. The object never changes after
 * construction and hands out copies of its array.
 */
package com.brivitra.patientengagement.authentication.models;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;

import java.util.Arrays;
import java.util.Locale;

/**
 * Two-factor information as the login response gives it: where codes can be sent (e-mail, SMS), whether
 * the device may be remembered, and the masked addresses to show.
 */
public class TwoFactorInformation implements IAuthenticationComponentAPI.ITwoFactorInformation {

    private final String[] allowedDestinations;
    private final boolean canTrustDevice;
    @Nullable
    private final String maskedEmail;
    @Nullable
    private final String maskedPhone;

    public TwoFactorInformation(String[] allowedDestinations, boolean canTrustDevice, @Nullable String maskedEmail, @Nullable String maskedPhone) {
        // A null list becomes empty, and the array is cloned so that later changes by the caller
        // cannot alter this object.
        this.allowedDestinations = allowedDestinations != null ? allowedDestinations.clone() : new String[0];
        this.canTrustDevice = canTrustDevice;
        this.maskedEmail = maskedEmail;
        this.maskedPhone = maskedPhone;
    }

    private boolean allows(String destination) {
        for (String allowed : allowedDestinations) {
            // Entries are trimmed and lower-cased under Locale.US, so " Email " matches "email"
            // whatever the device language; null entries are skipped.
            if (allowed != null && allowed.trim().toLowerCase(Locale.US).equals(destination)) {
                return true;
            }
        }
        return false;
    }

    public String[] getAllowedDestinations() {
        return Arrays.copyOf(allowedDestinations, allowedDestinations.length);
    }

    public boolean canTrustDevice() {
        return canTrustDevice;
    }

    @Nullable
    public String getMaskedEmail() {
        return maskedEmail;
    }

    @Nullable
    public String getMaskedPhone() {
        return maskedPhone;
    }

    /** At login the user is in the two-factor flow, so it is on for them. */
    @Override
    public boolean isOptedIn() {
        return true;
    }

    @Override
    public boolean isOptedInTOTP() {
        return allows("totp");
    }

    @Override
    public boolean isTwoFactorRequired() {
        return true;
    }

    @Override
    public boolean allowOptIn() {
        return false;
    }

    @Override
    public boolean allowOptInTOTP() {
        return false;
    }

    @Override
    public boolean isEmailDeliveryConfigured() {
        // Example: allowed destinations {"EMAIL"} with a masked e-mail of "" gives false, and so
        // does {"sms"} with any e-mail.
        return allows("email") && maskedEmail != null && !maskedEmail.isEmpty();
    }

    @Override
    public boolean isSMSDeliveryConfigured() {
        return allows("sms") && maskedPhone != null && !maskedPhone.isEmpty();
    }

    /** Login carries no account-settings details. */
    @Override
    public IAuthenticationComponentAPI.TwoFactorAccountSettingInfo getSmsEmailAccountSettingsInfo() {
        return null;
    }

    @Override
    public IAuthenticationComponentAPI.TwoFactorAccountSettingInfo getTotpAccountSettingsInfo() {
        return null;
    }
}
