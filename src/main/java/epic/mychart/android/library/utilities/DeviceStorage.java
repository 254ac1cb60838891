package epic.mychart.android.library.utilities;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Manages storing and retrieving this device's encrypted app cache.
 */
@SuppressWarnings({"unused", "deprecation"})
public final class DeviceStorage {

    // Built once when the class loads. Loading therefore reads the device id and may write a new
    // one. If no application context exists yet, the name falls back to the model, and it is never
    // refreshed afterwards.
    public static final Device device = new Device(getOrCreateDeviceId(), getDeviceName(), getDeviceModel());
    // The same alias encrypts the token, passcode, username and access token. Values written under
    // one alias will not decrypt under another, and a failed decrypt yields "".
    private static final String TOKEN_KEY = "MyChart_TokenKey";

    private DeviceStorage(){
        // Suppress default constructor
    }

    /**
     * Gets the token currently stored in the cache for the current org.  If there is no org, or there
     * is no token currently stored, return an empty string.
     */
    public static String getCurrentToken() {
        return getCurrentOrgId() == null ? "" : getTokenForOrg(getCurrentOrgId());
    }

    /**
     * Returns whether remember-me is enabled.
     *
     * @return the stored remember-me setting, false if none is stored
     */
    public static boolean isRememberMeEnabled() {
        // Returns false until a value has been stored.
        return PreferenceUtils.getBoolean(AuditLogger.getRememberMeKey(), false);
    }

    /**
     * Sets whether remember-me is enabled.
     *
     * @param rememberme the new remember-me setting.
     */
    public static void setRememberMe(Boolean rememberme) {
        // The argument is unboxed, so a null Boolean throws NullPointerException.
        PreferenceUtils.putBoolean(AuditLogger.getRememberMeKey(), rememberme);
    }

    /**
     * Encrypts and caches the secure biometric token.
     *
     * @param token the token received from the server response.
     * @param orgId the org id
     */
    public static void saveBiometricToken(String token, String orgId) {
        // A blank token leaves both the regular and the biometric token untouched.
        if (StringUtils.isNullOrWhiteSpace(token)) return;

        // Update the "regular" token as well if it differs.
        if(getCurrentOrgId() != null && StringUtils.getBaseOrgId(getCurrentOrgId()).equals(StringUtils.getBaseOrgId(orgId))
                && !token.equals(getCurrentToken())) {
            // This stores only when the current org has a passcode. Once it stores,
            // getCurrentToken returns this token, so the nested saveBiometricToken reached through
            // saveToken and refreshBiometricToken skips this branch, and the call chain ends
            // there.
            saveTokenIfFingerprintEnabled(token);
        }

        String bioToken = encryptValue("MyChart_BiometricTokenKey", token);
        // Written under the base org id only. If encryption failed, encryptValue returns "", and
        // that is what gets stored.
        PreferenceUtils.putString(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#biometric_oken", bioToken);
    }

    /**
     * Gets the biometric token for the given org from cache.
     *
     * @return The token, or null if the org id is empty
     */
    public static String getBiometricToken(String orgId) {
        // Returns null here, unlike the other getters, which return "".
        if (StringUtils.isNullOrWhiteSpace(orgId)) return null;

        // This reads the base key first, then the full key. A hit on the base key also removes the
        // affiliates' copies.
        String biometricToken = getStoredValue(orgId, "epic.mychart.utilities.ThisDevice#biometric_oken");
        // The rebuild depends on fingerprint being enabled for the current org, which may differ
        // from orgId.
        if(StringUtils.isNullOrWhiteSpace(biometricToken) && isBiometricAvailable()) {
            // No biometric token cached, try to re-create it from the regular token.
            refreshBiometricToken(orgId);

            // Try to retrieve biometric token one more time.
            biometricToken = PreferenceUtils.getString(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#biometric_oken", "");
        }
        return biometricToken;
    }

    // Re-creates the biometric key and re-encrypts the stored regular token with it. Nothing
    // happens without a stored token or with fingerprint off.
    public static void refreshBiometricToken(String orgId) {
        String token = getStoredToken(orgId);

        if(!StringUtils.isNullOrWhiteSpace(token) && isFingerprintEnabled(orgId)) {
            // Re-create the biometric key and re-encrypt the regular token with it.
            try {
                // The key must exist before saveBiometricToken encrypts under the same alias.
                KeyStorage.prepareKey("MyChart_BiometricTokenKey", true);
                saveBiometricToken(token, orgId);

                // Without a passcode, the regular token is removed, leaving the biometric copy as
                // the only stored token.
                if (!hasPasscode(orgId)) {
                    clearToken(orgId);
                }
            } catch (Throwable e) {
                // Any Throwable, including Errors, is logged and swallowed. Callers get no signal
                // that the refresh failed.
                Log.e("MyChart", "MyChart encountered an unhandled exception while updating biometric tokens");
            }
        }
    }

    public static boolean isBiometricAvailable() {
        // Checks the current org only. Returns false when no server is set.
        return getCurrentOrgId() != null && isFingerprintEnabled(getCurrentOrgId());
    }

    /**
     * Store the regular token for the current org if and only if a passcode is configured for it.
     *
     * @param token token to save
     */
    public static void saveTokenIfFingerprintEnabled(String token)
    {
        // The gate is hasPasscode for the current org. The fingerprint flag is not read here.
        if (!isBiometricConfiguredForCurrentOrg())
        {
            return;
        }

        DeviceStorage.saveTokenForCurrentOrg(token);
    }

    /**
     * Gets the fingerprint setting from the cache for the given org.
     *
     * @return true/false
     */
    public static boolean isFingerprintEnabled(String orgId) {
        // The flag may be stored under either the base org or the full org id.
        boolean baseStored = PreferenceUtils.getBoolean(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#fingerprint", false);
        // Either key being true enables fingerprint. The setter writes only the base key.
        boolean fullStored = PreferenceUtils.getBoolean(orgId + "epic.mychart.utilities.ThisDevice#fingerprint", false);

        return baseStored || fullStored;
    }

    /**
     * Set the fingerprint setting in the cache for the given org.
     */
    public static void setFingerprintEnabled(Context context, Boolean fingerprint, String orgId) {
        // The argument is unboxed, so null throws NullPointerException.
        if(fingerprint) {
            PreferenceUtils.putBoolean(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#fingerprint", true);
        } else {
            // Both keys must go, because isFingerprintEnabled ORs them. Removing only one could
            // leave fingerprint enabled.
            PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#fingerprint");
            PreferenceUtils.remove(orgId + "epic.mychart.utilities.ThisDevice#fingerprint");
        }
        // Runs on every call, including a disable that found nothing to remove.
        AlertManager.getInstance().refreshAll(context);
    }

    /**
     * Enables the fingerprint setting for the current org.
     */
    public static void enableFingerprintForCurrentOrg(Context context) {
        if (getCurrentOrgId() == null) {
            return;
        }
        setFingerprintEnabled(context, Boolean.TRUE, getCurrentOrgId());
    }


    /**
     * Save a username for the current org.
     *
     * @param username the username to save
     */
    public static void setUsername(String username) {
        if (getCurrentOrgId() == null) {
            return;
        }
        saveUsername(username, getCurrentOrgId());
    }

    /**
     * Saves a username in the app cache based on org ID
     * @param username the username to save
     * @param orgId the org id
     */
    public static void saveUsername(String username, String orgId) {
        // A blank username keeps the stored one. Use clearUsername to remove it.
        if(StringUtils.isNullOrWhiteSpace(username)) {
            return;
        }

        String encryptedUsername = encryptWithTokenKey(username);
        // Stored under the base org id only. Reads fall back to the full id.
        PreferenceUtils.putString(StringUtils.getBaseOrgId(orgId) + "epic.mychart.android.library.utilities.ThisDevice#username", encryptedUsername);
    }

    /**
     * Gets the username for the current org.
     *
     * @return the username.
     */
    public static String getUsernameForCurrentOrg() {
        return getCurrentOrgId() == null ? "" : loadUsername(getCurrentOrgId());
    }

    /**
     * Set the passcode for the current org
     * @param context the context
     * @param passcode the passcode to set
     */
    public static void setPasscode(Context context, String passcode) {
        if (getCurrentOrgId() == null) {
            return;
        }

        savePasscode(context, passcode, getCurrentOrgId());
    }

    /**
     * Retrieves a desired attribute from the cache.
     *
     * @param orgId       The org id to retrieve for
     * @param preferenceKey The full preference key to retrieve
     * @return the value of preferenceKey.  Empty string if not found.
     */
    public static String getStoredValue(String orgId, String preferenceKey) {
        // Lookup order is base org id first, then full org id.
        String baseOrgId = StringUtils.getBaseOrgId(orgId);
        String data = PreferenceUtils.getString(baseOrgId + preferenceKey, "");
        // A blank value under the base key counts as absent.
        if (StringUtils.isNullOrWhiteSpace(data)) {
            // If the data is not stored by base org ID, it's stored by full org ID. Get that.
            data = PreferenceUtils.getString(orgId + preferenceKey, "");
        } else {
            // Clear affiliate stored settings.
            clearAffiliateData(baseOrgId, preferenceKey);
        }
        return data;
    }

    /**
     * Retrieves a value from the cache, optionally decrypting it.
     *
     * @param key     the preference key
     * @param decrypt whether the stored value should be decrypted with the token key
     * @return the value; empty string if none
     */
    public static String getValue(String key, boolean decrypt) {
        String value = PreferenceUtils.getString(key, "");
        // Blank values skip decryption. A failed decrypt also returns "".
        if (StringUtils.isNullOrWhiteSpace(value)) return "";

        return decrypt ? decryptWithTokenKey(value) : value;
    }

    /**
     * Saves a value to the cache, optionally encrypting it.
     *
     * @param value   the value to save
     * @param key     the preference key
     * @param encrypt whether the value should be encrypted with the token key
     */
    public static void saveValue(String value, String key, boolean encrypt) {
        // Blank values are ignored, so this cannot clear a key. Use removeValue for that.
        if (StringUtils.isNullOrWhiteSpace(value)) return;

        PreferenceUtils.putString(key, encrypt ? encryptWithTokenKey(value) : value);
    }

    /**
     * Removes a value from the cache.
     *
     * @param key the preference key
     */
    public static void removeValue(String key) {
        PreferenceUtils.remove(key);
    }

    /**
     * Gets the password from cache.
     *
     * @return the password.
     */
    public static String getPasscodeForOrg(String orgId) {
        String encryptedPasscode = getStoredValue(orgId, "epic.mychart.utilities.ThisDevice#passcode");
        // Absent or blank means no passcode. A decrypt failure also ends as "".
        if(StringUtils.isNullOrWhiteSpace(encryptedPasscode)) return "";

        return decryptWithTokenKey(encryptedPasscode);
    }

    public static String getPasscode() {
        return getCurrentOrgId() == null ? "" : getPasscodeForOrg(getCurrentOrgId());
    }

    /**
     * Checks the entered passcode against the stored one for the org.
     *
     * @param context  the context
     * @param passcode the entered passcode
     * @param orgId    the org id
     * @return -1 if the passcode matched, 0 if the attempts are used up, otherwise the number of attempts left
     */
    public static int verifyPasscode(Context context, String passcode, String orgId) {
        // A match resets the failure counter and returns -1.
        if (passcode.equals(getPasscodeForOrg(orgId))) {
            clearPasscodeAttempts(orgId);
            return -1;
        }

        // Counts the stored failures plus this one. With 3 stored: this makes 4, stores 4 and
        // returns 1. The next miss makes 5, clears secondary login and returns 0 without storing
        // the count.
        int attempts = getPasscodeAttempts(orgId) + 1;
        if (attempts == 5) {
            SecondaryLoginHelper.clearSecondaryLoginForOrg(context, orgId);
            return 0;
        }

        setPasscodeAttempts(attempts, orgId);
        return 5 - attempts;
    }

    /**
     * Clears the stored token for a given org.
     *
     * @param orgId the org whose token to clear.
     */
    public static void clearToken(String orgId) {
        // Both keys are removed, because readers fall back from base to full.
        PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#token");
        PreferenceUtils.remove(orgId + "epic.mychart.utilities.ThisDevice#token");
    }

    public static void clearBiometricToken(String orgId) {
        PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#biometric_oken");
        PreferenceUtils.remove(orgId + "epic.mychart.utilities.ThisDevice#biometric_oken");
    }

    /**
     * Clears the stored passcode for a given org.
     *
     * @param context
     * @param orgId the org to clear password
     */
    public static void clearPasscode(Context context, String orgId) {
        // Both keys are removed, because getStoredValue falls back to the full key.
        PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#passcode");
        PreferenceUtils.remove(orgId + "epic.mychart.utilities.ThisDevice#passcode");
        AlertManager.getInstance().refreshAll(context);
    }

    /**
     * Clear the cached username
     *
     * @param orgId the org of the username to clear.
     */
    public static void clearUsername(String orgId) {
        // Both keys are removed, because loadUsername falls back to the full key.
        PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.android.library.utilities.ThisDevice#username");
        PreferenceUtils.remove(orgId + "epic.mychart.android.library.utilities.ThisDevice#username");
    }

    /**
     * Set the passcode for the given organization.
     *
     * @param passcode the passcode
     * @param orgId the org the passcode pertains to
     */
    public static void savePasscode(Context context, String passcode, String orgId) {
        // A blank passcode keeps the stored one. Use clearPasscode to remove it.
        if (StringUtils.isNullOrWhiteSpace(passcode)) {
            return;
        }

        String encryptedPasscode = encryptWithTokenKey(passcode);
        // Stored under the base org id only.
        PreferenceUtils.putString(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#passcode", encryptedPasscode);

        AlertManager.getInstance().refreshAll(context);
    }

    /**
     * Returns the default person for the currently logged in org.
     *
     * @return this device's default patient; null if no default found
     */
    @Nullable
    public static String getDefaultPersonForCurrentOrg(String preferenceKey)
    {
        return getCurrentOrgId() == null ? null : getDefaultPerson(preferenceKey, getCurrentOrgId());
    }

    public static String getDefaultPerson(String preferenceKey, String orgId) {
        // Keyed by the full org id with no base fallback. A blank stored value is reported as
        // null.
        String result = PreferenceUtils.getString(orgId + preferenceKey + "epic.mychart.utilities.ThisDevice#default_person", null);
        return StringUtils.isNullOrWhiteSpace(result) ? null : result;
    }

    /**
     * Sets the given id as the default person for this device
     *
     * @param id  the id of the person to set as the default
     */
    public static void setDefaultPersonForCurrentOrg(String preferenceKey, String id)
    {
        if (getCurrentOrgId() == null) return;
        setDefaultPerson(preferenceKey, id, getCurrentOrgId());
    }
    public static void setDefaultPerson(String preferenceKey, String id, String orgId) {
        // A blank id removes the entry instead of storing it.
        if(StringUtils.isNullOrWhiteSpace(id)) {
            PreferenceUtils.remove(orgId + preferenceKey + "epic.mychart.utilities.ThisDevice#default_person");
        } else {
            PreferenceUtils.putString(orgId + preferenceKey + "epic.mychart.utilities.ThisDevice#default_person", id);
        }
    }

    /**
     * Returns whether or not this device has a passcode
     *
     * @return true if this device has a passcode
     */
    public static boolean hasPasscode(String orgId) {
        // A passcode that fails to decrypt reads as "", so it counts as none.
        return !StringUtils.isNullOrWhiteSpace(getPasscodeForOrg(orgId));
    }

    /**
     * Returns whether a passcode is configured for the current org.
     *
     * @return true if this device has a passcode
     */
    public static boolean isBiometricConfiguredForCurrentOrg() {
        // This checks for a passcode, not for a biometric setting.
        return getCurrentOrgId()!=null && hasPasscode(getCurrentOrgId());
    }

    /**
     * Returns whether or not this device has a biometric token
     *
     * @return true if this device has a biometric token.
     */
    public static boolean hasBiometricToken(String orgId) {
        // May rebuild the biometric token as a side effect of getBiometricToken.
        return !StringUtils.isNullOrWhiteSpace(getBiometricToken(orgId));
    }

    /**
     * Returns whether or not this device has a biometric token
     *
     * @return true if this device has a biometric token.
     */
    public static boolean hasBiometricTokenForCurrentOrg() {
        // With no current org, null is passed through to getBiometricToken.
        return hasBiometricToken(getCurrentOrgId());
    }

    /**
     * Returns the stored token for the given org.
     *
     * @return The token.
     */
    public static String getStoredToken(String orgId) {
        // The token may be stored under the base org, so look it up through getStoredValue.
        String encryptedToken = getStoredValue(orgId, "epic.mychart.utilities.ThisDevice#token");
        if (StringUtils.isNullOrWhiteSpace(encryptedToken)) {
            return "";
        }

        // A failed decrypt returns "".
        return decryptWithTokenKey(encryptedToken);
    }

    /**
     * Saves a token to the cache for the organization with orgId
     *
     * @param token The token to save.
     */
    public static void saveToken(String token, String orgId) {
        // A blank token skips the write, but the biometric refresh below still runs from whatever
        // token is already stored.
        if (!StringUtils.isNullOrWhiteSpace(token)) {
            String encryptedToken = encryptWithTokenKey(token);
            PreferenceUtils.putString(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#token", encryptedToken);
        }
        // With fingerprint on and no passcode, this refresh removes the regular token just saved,
        // leaving only the biometric copy.
        refreshBiometricToken(orgId);
    }

    /**
     * Saves a token to the cache for the currently logged in org.
     *
     * @param token The token to save.
     */
    public static void saveTokenForCurrentOrg(String token) {
        if (getCurrentOrgId() == null) return;

        saveToken(token, getCurrentOrgId());
    }

    /**
     * Returns the token for the given org from cache.
     *
     * @return The token, or an empty string if none is stored
     */
    public static String getTokenForOrg(String orgId) {
        return getStoredToken(orgId);
    }

    /**
     * Gets the id for this device from the cache, creating one if none is stored.
     *
     * @return the id for this device
     */
    public static synchronized String getOrCreateDeviceId() {
        // Synchronized so two first calls cannot each generate and store a different id. The id is
        // device-wide, not per org, and is regenerated if the preference is removed.
        String deviceId = PreferenceUtils.getString("epic.mychart.android.library.utilities.ThisDevice#id", "");
        // check if it's empty
        if (StringUtils.isNullOrWhiteSpace(deviceId)) {
            // if it's empty, create a new device ID
            deviceId = UUID.randomUUID().toString();
            PreferenceUtils.putString("epic.mychart.android.library.utilities.ThisDevice#id", deviceId);
        }

        return deviceId;
    }

    /**
     * Retrieves the person's username, based on org ID.
     *
     * @param orgId the org id
     * @return the username; empty string if none
     */
    public static String loadUsername(String orgId) {
        String encryptedUsername = getStoredValue(orgId, "epic.mychart.android.library.utilities.ThisDevice#username");
        // Blank means no username. A decrypt failure also ends as "".
        if(StringUtils.isNullOrWhiteSpace(encryptedUsername)) return "";

        return decryptWithTokenKey(encryptedUsername);
    }

    /**
     * Gets the username for the org.
     *
     * @return the username.
     */
    public static String getUsernameForOrg(String orgId) {
        return loadUsername(orgId);
    }

    /**
     * Clear an org's access token from the cache.
     *
     * @param contextOrgId org id
     */
    public static void clearAccessTokenAndExpire(String contextOrgId) {
        // Keyed by the given id as is, with no base-org mapping, unlike the token.
        PreferenceUtils.remove(contextOrgId + "ATAndExpire");
    }

    /**
     * Save the access token and its expire time for the org.
     *
     * @param contextOrgId
     * @param accessTokenAndExpire
     */
    public static void saveAccessTokenAndExpire(String contextOrgId, String accessTokenAndExpire) {
        // A blank value is ignored and the old entry is kept.
        if (StringUtils.isNullOrWhiteSpace(accessTokenAndExpire)) return;

        String accessTokenAndExpireEnc = encryptWithTokenKey(accessTokenAndExpire);
        PreferenceUtils.putString(contextOrgId + "ATAndExpire", accessTokenAndExpireEnc);
    }

    /**
     * Get the org's access token and access token expire time from cache.
     *
     * @param contextOrgId org id
     * @return the decrypted access token and expire time; empty string if none.
     */
    @NonNull
    public static String getAccessTokenAndExpire(String contextOrgId) {
        // Read under the exact id used by saveAccessTokenAndExpire.
        String value = PreferenceUtils.getString(contextOrgId + "ATAndExpire", "");

        if (StringUtils.isNullOrWhiteSpace(value)) return "";

        return decryptWithTokenKey(value);
    }

    /**
     * Adds the identifying characteristics of the current org and user to a list of such characteristics
     *
     * @param awaitingMigrationKey the key in which the list is stored
     */
    public static void addOrgUserToList(String awaitingMigrationKey) {
        String orgUserKey = getOrgUserKey();
        String awaitingMigration = PreferenceUtils.getString(awaitingMigrationKey, "");
        // The list is one string of space-separated keys, and membership is a whole-key test. For
        // example, two different users produce " <base>_ANN <base>_BOB".
        if (!(awaitingMigration + " ").contains(" " + orgUserKey + " ")) {
            awaitingMigration += " " + orgUserKey;
            PreferenceUtils.putString(awaitingMigrationKey, awaitingMigration);
        }
    }

    /**
     * Checks to see if the current org ID, combined together with the current username, is in a list
     *
     * @param field the key in which the list is stored
     *
     * @return true if we find the identifying characteristics of the current org in the list
     */
    public static boolean hasFlagSet(String field) {
        String fullStuff = PreferenceUtils.getString(field, "");
        // Same whole-key test as addOrgUserToList.
        return (" " + fullStuff + " ").contains(" " + getOrgUserKey() + " ");
    }

    /**
     * Gets the unique string for the current org and user, intended for use on preference sets being used to track separate accounts.
     *
     * @return the base org id and the upper-cased username
     */
    public static String getOrgUserKey() {
        String username = SessionContext.getInstance().getUsername();
        // Upper-casing makes usernames that differ only in case share one entry. A null username
        // throws here.
        username = username.toUpperCase();
        return StringUtils.getBaseOrgId(getCurrentOrgId()) + "_" + username;
    }

    /**
     * Get the org id
     *
     * @return the org id; if none, return null
     */
    @Nullable
    public static String getCurrentOrgId() {
        // Null means no server has been chosen yet.
        return WebServer.currentServer == null ? null : WebServer.currentServer.getOrgId();
    }

    /**
     * Gets whether we have sent a push notification token to the server for an account or not for this org.
     *
     * @return true if there is no server or we have marked that we have sent our PN token to the server, false otherwise.
     */
    public static boolean needsPnTokenSync() {
        return WebServer.currentServer == null || hasFlagSet("epic.mychart.utilities.ThisDevice#sent_pn_token_to_server");
    }

    /**
     * Marks that we successfully sent our push notification token to the server.
     */
    public static void markPnTokenSent() {
        if (WebServer.currentServer == null) {
            return;
        }
        // Recorded per base org and upper-cased username.
        addOrgUserToList("epic.mychart.utilities.ThisDevice#sent_pn_token_to_server");
    }

    /**
     * Has alert suppression been enabled for the given alert for this org
     *
     * @param key
     * @param orgId
     *
     * @return
     */
    public static boolean isAlertDisabled(String key, String orgId) {
        // Keyed by the full org id, with no base fallback.
        return PreferenceUtils.getBoolean(orgId + key + "epic.mychart.utilities.ThisDevice#noalert", false);
    }

    /**
     * Check if alert suppression has been enabled for the given alert for the current org
     *
     * @param key
     *
     * @return
     */
    public static boolean isAlertSuppressedForCurrentOrg(String key) {
        return getCurrentOrgId() != null && isAlertDisabled(key, getCurrentOrgId());
    }

    /**
     * Sets alert suppression from showing for the given org and key value
     *
     * @param key
     * @param orgId
     */
    public static void setAlertSuppressed(String key, String orgId) {
        PreferenceUtils.putBoolean(orgId + key + "epic.mychart.utilities.ThisDevice#noalert", true);
    }

    /**
     * Suppresses alert on the current org with the given key value
     *
     * @param key
     */
    public static void suppressAlerts(String key) {
        if (getCurrentOrgId() == null) return;
        setAlertSuppressed(key, getCurrentOrgId());
    }

    /**
     * This checks how many passcode attempts have been made already.
     *
     * @return an int of the number of passcode attempts.
     */
    public static int getPasscodeAttempts(String orgId) {
        // Read from the base key only. Clearing removes both keys.
        return PreferenceUtils.getInt(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#passcode_attempts", 0);
    }

    /**
     * Set the passcode attempts for a given org
     *
     * @param attempts an int of attempts
     * @param orgId the org id
     */
    public static void setPasscodeAttempts(int attempts, String orgId) {
        // Zero removes the key, and the getter's default of 0 reads the same.
        if(attempts == 0) {
            clearPasscodeAttempts(orgId);
        } else {
            PreferenceUtils.putInt(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#passcode_attempts", attempts);
        }
    }

    /**
     * Clear the passcode attempts for a given org.
     *
     * @param orgId the org id
     */
    public static void clearPasscodeAttempts(String orgId) {
        PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#passcode_attempts");
        PreferenceUtils.remove(orgId + "epic.mychart.utilities.ThisDevice#passcode_attempts");
    }

    public static void resetPasscode(Context context) {
        if(getCurrentOrgId() == null) return;

        // Does nothing when no server is set.
        SecondaryLoginHelper.clearSecondaryLoginForOrg(context, getCurrentOrgId());
    }

    /**
     * Clears the passcode data for the current org.
     */
    public static void clearSessionData(Context context) {
        if(getCurrentOrgId() == null) return;

        SecondaryLoginHelper.clearPasscodeData(context, getCurrentOrgId());
    }

    /**
     * Clear the stored credentials.  For use on logout.
     * The username is kept when fingerprint login is enabled.
     *
     * @param context  A context to allow a refresh of AlertCards
     * @param orgId The org to clear credentials.
     */
    public static void clearCredentials(Context context, String orgId) {
        // The username is kept while fingerprint is enabled. The biometric token is not touched
        // here.
        if (!isFingerprintEnabled(orgId)) {
            DeviceStorage.clearUsername(orgId);
        }

        DeviceStorage.clearToken(orgId);
        DeviceStorage.clearPasscode(context, orgId);
        DeviceStorage.clearPasscodeAttempts(orgId);
    }

    /**
     * Disables Fingerprint. Reset the fingerprint setting and delete the encrypted token for fingerprint login
     *
     * @param context The current context
     * @param orgId The org id for which to disable fingerprint
     */
    public static void disableBiometric(Context context, String orgId) {
        // The username is still needed if a passcode is set.
        if (!hasPasscode(orgId)) {
            // The username is kept when a passcode still needs it.
            DeviceStorage.clearUsername(orgId);
        }

        clearBiometricToken(orgId);

        // Autoboxed to Boolean.FALSE, which removes both fingerprint keys.
        setFingerprintEnabled(context, false, orgId);
        clearBiometricFailureCount(orgId);
    }

    /**
     * Returns the number of incorrect fingerprint swipes.
     *
     * @return an int of the number of incorrect fingerprint swipes
     */
    public static int getBiometricFailureCount(String orgId) {
        return PreferenceUtils.getInt(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#biometric_failure_count", 0);
    }

    /**
     * Set the number of fingerprint fails for a given org
     *
     * @param failures an int of failures
     * @param orgId the org id
     */
    public static void setBiometricFailureCount(String orgId, int failures) {
        if(failures == 0) {
            clearBiometricFailureCount(orgId);
        } else {
            PreferenceUtils.putInt(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#biometric_failure_count", failures);
        }
    }

    /**
     * Clear the number of fingerprint fails
     *
     * @param orgId the org id
     */
    public static void clearBiometricFailureCount(String orgId) {
        // Clear both the base and specific org IDs; don't want any stray instances of failures hanging around
        PreferenceUtils.remove(StringUtils.getBaseOrgId(orgId) + "epic.mychart.utilities.ThisDevice#biometric_failure_count");
        PreferenceUtils.remove(orgId + "epic.mychart.utilities.ThisDevice#biometric_failure_count");
    }

    /**
     * Increase the amount of biometric failures.  If 3 failures are reached, clear the failure count
     * and return true.
     *
     * @param orgId The org ID to record the failure for.
     * @return True if 3 failures were reached; false otherwise.
     */
    public static boolean recordBiometricFailure(String orgId) {
        // Read from the base key only.
        int failures = getBiometricFailureCount(orgId);

        failures++;
        // Starting from 0, the first two calls store 1 and 2 and return false. The third call
        // reaches 3, clears the count and returns true.
        if (failures < 3) {
            setBiometricFailureCount(orgId, failures);
            return false;
        }

        clearBiometricFailureCount(orgId);
        return true;
    }

    /**
     * Reset the number of biometric failures.
     *
     * @param orgId The org ID to reset the failures for.
     */
    public static void resetBiometricFailures(String orgId) {
        clearBiometricFailureCount(orgId);
    }

    /**
     * Marks that a new feature alert was seen for the current org.
     *
     * @param featureAlertKey A code to uniquely identify the new feature.
     */
    public static void markNewFeatureAlertSeen(String featureAlertKey) {
        // Blank keys and a missing org are ignored.
        if (getCurrentOrgId() == null || StringUtils.isNullOrWhiteSpace(featureAlertKey)) {
            return;
        }

        // The key is suffix, then feature key, then full org id. hasNewFeatureAlert must build it
        // in the same order.
        PreferenceUtils.putBoolean("epic.mychart.utilities.ThisDevice#new_feature_alerts" + featureAlertKey + getCurrentOrgId(), true);
    }

    /**
     * Returns whether the "new feature" alert with the given key was marked for the current org
     *
     * @param featureAlertKey A code to uniquely identify the new feature.
     *
     * @return True if the alert was marked, false otherwise
     */
    public static boolean hasNewFeatureAlert(String featureAlertKey) {
        return getCurrentOrgId() != null && PreferenceUtils.getBoolean("epic.mychart.utilities.ThisDevice#new_feature_alerts" + featureAlertKey + getCurrentOrgId(), false);
    }

    /**
     * Mark that the secondary login onboarding was viewed
     */
    public static void markSecondaryLoginOnboardingViewed() {
        if (WebServer.currentServer == null) {
            return;
        }

        // While onboarding is off or unavailable, nothing is recorded. If it later applies, the
        // onboarding still counts as unseen.
        if (WebServer.currentServer.isTurnOffOnboardingSecondaryLogin() || !SecondaryLoginHelper.isSecondaryLoginAvailable()) {
            // The onboarding is turned off or secondary login is not available, don't count it as viewed.
            return;
        }

        // Recorded per base org and upper-cased username.
        DeviceStorage.addOrgUserToList(DeviceStorage.SECONDARY_LOGIN_ONBOARDING_VIEWED);
    }

    /**
     * Returns whether the user no longer needs to view the secondary login onboarding screen
     * @return True if the onboarding was viewed or does not apply; false if there is no server
     */
    public static boolean hasSeenSecondaryLoginOnboarding() {
        if (WebServer.currentServer == null) {
            return false;
        }
        // Returns true here so onboarding is not shown when it cannot apply.
        if (WebServer.currentServer.isTurnOffOnboardingSecondaryLogin() || !SecondaryLoginHelper.isSecondaryLoginAvailable()) {
            // If the server has this onboarding turned off or we have no capability to use
            // secondary login, then don't show the onboarding to the user.
            return true;
        }

        return DeviceStorage.hasFlagSet(DeviceStorage.SECONDARY_LOGIN_ONBOARDING_VIEWED);
    }

    /**
     * Gets the model for this device.
     *
     * @return the model for this device
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test. With manufacturer "abc", the model "abc 5" is returned as
        // is, while "Q5" becomes TextUtil.capitalize("abc") + " Q5".
        if (model.startsWith(manufacturer)) {
            // the model already includes the manufacturer
            return model;
        } else {
            return TextUtil.capitalize(manufacturer) + " " + model;
        }

    }

    /**
     * Gets the device name, or if none could be found (or no context exists, gets the model of the device)
     *
     * @return
     */
    public static String getDeviceName() {
        Context appContext = MyChartManager.applicationContext;
        // The setting can be missing. Both null and blank fall back to the model.
        String retVal = appContext != null ? Settings.Global.getString(appContext.getContentResolver(), Settings.Global.DEVICE_NAME) : "";
        return StringUtils.isNullOrWhiteSpace(retVal) ? getDeviceModel() : retVal;
    }

    /**
     * Returns the current device
     *
     * @return this device
     */
    public static Device getDevice() {
        return device;
    }

    /**
     * This method is meant to clear affiliate data matching the suffix key passed to it.
     *
     * @param baseOrgId The base org ID
     * @param suffixKey The suffix of the full preference key to remove
     */
    public static void clearAffiliateData(String baseOrgId, String suffixKey) {
        IAuthenticationComponentAPI authComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        // Without the authentication component, no affiliate data is removed.
        if (authComponentAPI == null) {
            return;
        }

        for (IPEPhonebookEntry entry : authComponentAPI.getFavoritedOrgs()) {
            String fullOrgId = entry.getOrgId();
            // The entry that equals the base id (ignoring case) is skipped, so only affiliates are
            // touched.
            if (!fullOrgId.equalsIgnoreCase(baseOrgId) && StringUtils.areAffiliates(fullOrgId, baseOrgId)) {
                // This is an affiliate of the given base org ID, clear the stored data for that key so we have consistency when swapping between main/affiliate.
                PreferenceUtils.remove(fullOrgId + suffixKey);

                // We also want to clear these for the fingerprint settings.
                if (suffixKey.equalsIgnoreCase("epic.mychart.utilities.ThisDevice#biometric_oken")) {
                    // Removing an affiliate's biometric token also removes its fingerprint flag.
                    PreferenceUtils.remove(fullOrgId + "epic.mychart.utilities.ThisDevice#fingerprint");
                } else if (suffixKey.equalsIgnoreCase("epic.mychart.utilities.ThisDevice#token")) {
                    // Removing an affiliate's token also removes its passcode.
                    PreferenceUtils.remove(fullOrgId + "epic.mychart.utilities.ThisDevice#passcode");
                }
            }
        }
    }

    /**
     * Encrypts the given data using the token key and returns the encoded result.
     *
     * @param clearText The cleartext data to encrypt.
     * @return The encrypted data.
     */
    public static String encryptWithTokenKey(String clearText) {
        return encryptValue(TOKEN_KEY, clearText);
    }

    /**
     * Encrypts the given data using the supplied key and returns the encoded result.
     *
     * @param alias     The key alias to encrypt the clear text with.
     * @param clearText The cleartext data to encrypt.
     * @return The encrypted data; empty string on failure.
     */
    public static String encryptValue(String alias, String clearText) {
        // Any exception, including from null text, is printed and yields "". Readers treat "" as
        // no value.
        String encrypted = "";
        try {
            byte[] data = clearText.getBytes(StandardCharsets.UTF_8);
            byte[] enc = KeyStorage.encrypt(alias, data);
            encrypted = AuditLogger.encodeToString(enc, enc.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Decrypts the given encrypted data using the token key and returns the clear text.
     *
     * @param encrypted The data to decrypt.
     * @return The clear text data.
     */
    public static String decryptWithTokenKey(String encrypted) {
        return decryptValue(TOKEN_KEY, encrypted);
    }

    /**
     * Decrypts the biometric token of the given org with the given cipher and returns the clear text.
     *
     * @param orgId The org whose biometric token to decrypt.
     * @return The clear text data.
     */
    @SuppressWarnings("WeakerAccess")
    public static String decryptBiometricValue(String orgId, Cipher cipher) {
        return DeviceStorage.decryptBiometricToken(orgId, cipher);
    }

    /**
     * Decrypts the biometric token of the given org using the biometric key with the given cipher and returns the clear text.
     *
     * @param orgId The org whose biometric token to decrypt.
     * @return The clear text data.
     */
    @Nullable
    @SuppressWarnings("WeakerAccess")
    public static String decryptBiometricToken(String orgId, Cipher cipher) {
        // getBiometricToken may rebuild the token first or return null. Any decryption failure
        // yields "".
        return decryptWithCipher("MyChart_BiometricTokenKey", DeviceStorage.getBiometricToken(orgId), cipher);
    }

    /**
     * Decrypt the given encrypted data using the supplied key and returns the clear text.
     *
     * @param alias     The key alias to decrypt the encrypted text with.
     * @param encrypted The data to decrypt.
     * @return The clear text data; empty string on failure.
     */
    public static String decryptValue(String alias, String encrypted) {
        // Failures are printed and yield "", which callers treat as no value.
        String decrypted = "";
        try {
            byte[] data = AuditLogger.toBytes(encrypted);
            byte[] dec = KeyStorage.decrypt(alias, data);
            decrypted = new String(dec, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Decrypt the given encrypted data using the supplied key and cipher and returns the clear text.
     *
     * @param alias     The key alias to decrypt the encrypted text with.
     * @param encrypted The data to decrypt.
     * @return The clear text data; empty string on failure.
     */
    public static String decryptWithCipher(String alias, String encrypted, Cipher cipher) {
        // Failures, including an unusable cipher, are printed and yield "".
        String decrypted = "";
        try {
            byte[] data = AuditLogger.toBytes(encrypted);
            byte[] dec = KeyStorage.decryptWithCipher(alias, data, cipher);
            decrypted = new String(dec, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Whether or not we should prompt to open the app review dialog. This will check to make sure the number of app
     * logins meets the minimum required before the user can see the card, and check to make sure that the card has not
     * already been dismissed.
     *
     * @return Whether the app review card should be shown
     */
    public static boolean shouldPromptAppReview() {
        // Check to see if the card was previously dismissed.
        if (PreferenceUtils.getBoolean(APP_REVIEW_CARD_DISMISSED_KEY, false)) {
            // Once dismissed, the card stays hidden until setAppReviewCardDismissed(false).
            return false;
        }

        if(WebServer.currentServer == null) {
            // If the server hasn't been assigned yet, it will be null.
            return false;
        } else if(WebServer.currentServer.isTurnOffMobileAppReviewCard()) {
            // If the server has this card turned off, return false to avoid showing the app review card.
            return false;
        }

        // Check the number of logins to see if this user made the required number of logins to see the app review card.
        int numLogins = PreferenceUtils.getInt(NUMBER_OF_LOGINS_KEY, 0);
        // incrementLoginCount stops at this same threshold, so the count never exceeds it.
        return numLogins >= MIN_LOGINS_TO_SEE_APP_REVIEW;
    }

    /**
     * Set whether the app review card was dismissed.
     *
     * @param dismissed Whether or not the app review card was dismissed
     */
    public static void setAppReviewCardDismissed(boolean dismissed) {
        PreferenceUtils.putBoolean(APP_REVIEW_CARD_DISMISSED_KEY, dismissed);
    }

    /**
     * Increments the number of times a user has logged into the app by 1
     */
    public static void incrementLoginCount() {
        int numLogins = PreferenceUtils.getInt(NUMBER_OF_LOGINS_KEY, 0);

        // Don't continue incrementing the login count if we're already at the cap.
        if (numLogins >= MIN_LOGINS_TO_SEE_APP_REVIEW) {
            // Counting stops at the threshold. If the threshold is raised, counting resumes from
            // the stored value.
            return;
        }

        numLogins++;
        PreferenceUtils.putInt(NUMBER_OF_LOGINS_KEY, numLogins);
    }

    /**
     * Sets that EULA terms and conditions were accepted
     */
    public static void markEulaAccepted() {
        // A global flag, not per org.
        PreferenceUtils.putBoolean("Preference_EULAAccepted_01", true);
    }

    // region names the callers use for the members above

    public static boolean isBiometricLoginEnabled(String orgId) {
        return isFingerprintEnabled(orgId);
    }

    public static boolean isBiometricEnabled(String orgId) {
        return isBiometricLoginEnabled(orgId);
    }

    public static boolean isPasscodeLoginEnabled(String orgId) {
        return hasPasscode(orgId);
    }

    public static boolean isPasscodeEnabled(String orgId) {
        return isPasscodeLoginEnabled(orgId);
    }

    public static String getSavedUsername(String orgId) {
        return loadUsername(orgId);
    }

    public static String getSavedUsername() {
        return getUsernameForCurrentOrg();
    }

    public static String getSecondaryLoginUsername() {
        return getUsernameForCurrentOrg();
    }

    /** The stored secret a passcode login is checked against: the org's passcode. */
    public static String getDeviceAuthToken(String orgId) {
        return getPasscodeForOrg(orgId);
    }

    /** The credential a secondary login signs in with: the org's stored token. */
    public static String getSavedPassword(String orgId) {
        return getStoredToken(orgId);
    }

    /** The stored token, decrypted with the cipher the biometric prompt unlocked. */
    public static String decryptPassword(String orgId, Cipher cipher) {
        return decryptBiometricValue(orgId, cipher);
    }

    public static int getIncorrectPasscodeAttempts(String orgId) {
        return getPasscodeAttempts(orgId);
    }

    public static void setIncorrectPasscodeAttempts(int attempts, String orgId) {
        setPasscodeAttempts(attempts, orgId);
    }

    public static boolean hasViewedSecondaryLogin() {
        return hasSeenSecondaryLoginOnboarding();
    }

    public static void markSecondaryLoginViewed() {
        markSecondaryLoginOnboardingViewed();
    }

    public static String getStoredValueOptionallyDecrypted(String key, boolean decrypt) {
        return getValue(key, decrypt);
    }

    public static void saveEncryptedValue(String key, String value, boolean encrypt) {
        saveValue(value, key, encrypt);
    }

    public static Device getCurrentDevice() {
        return device;
    }

    public static Device getCurrentAccount() {
        return device;
    }

    public static String getDeviceId() {
        return getOrCreateDeviceId();
    }

    public static String getDeviceToken() {
        return getCurrentToken();
    }

    /** The stored token of the current org (see getStoredToken(String)). */
    public static String getStoredToken() {
        return getCurrentToken();
    }

    public static void setAuthenticationToken(String token) {
        saveTokenForCurrentOrg(token);
    }

    public static void setBiometricUsername(String username) {
        setUsername(username);
    }

    public static void enableBiometricLogin(Context context) {
        enableFingerprintForCurrentOrg(context);
    }

    /** Forgets the cached access token of a linked (external) account. */
    public static void clearLinkedAccountData(String linkedId) {
        clearAccessTokenAndExpire(linkedId);
    }

    /** Records, for the current org and user, the community version whose onboarding was seen. */
    public static void saveSeenCommunityVersion(String version) {
        if (getCurrentOrgId() == null) {
            return;
        }
        PreferenceUtils.putString(getOrgUserKey() + "epic.mychart.utilities.ThisDevice#seen_community_version", version);
    }

    private static final DeviceStorage INSTANCE = new DeviceStorage();

    /** The storage as an object, for callers that key their own values by its identifiers. */
    public static DeviceStorage getInstance() {
        return INSTANCE;
    }

    /** This device's id. */
    public String getPrimaryIdentifier() {
        return getOrCreateDeviceId();
    }

    /** This device's model. */
    public String getSecondaryIdentifier() {
        return getDeviceModel();
    }

    // endregion

    // String and int constants declared with constant initializers are compile-time constants, so
    // use in methods above needs no ordering.
    private static final String NUMBER_OF_LOGINS_KEY = "epic.mychart.utilities.ThisDevice#number_of_logins";
    private static final String APP_REVIEW_CARD_DISMISSED_KEY = "epic.mychart.utilities.ThisDevice#app_review_card_dismissed";
    private static final int MIN_LOGINS_TO_SEE_APP_REVIEW = 3;
    // The preference key for the org-user list read by hasFlagSet.
    public static final String SECONDARY_LOGIN_ONBOARDING_VIEWED = "epic.mychart.utilities.ThisDevice#viewed_secondary_login_onboarding";

}
