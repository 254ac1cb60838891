/*
 * Static reads and writes of one private SharedPreferences file, with many methods being alias
 * names that delegate to one another. The file is opened through the context from initialize, or
 * else MyChartManager.applicationContext, and use before either is set throws
 * IllegalStateException. Per-user keys are built from the session's organisation, account id and a
 * linked user key, so callers must build them while the right session is current. Writes use
 * apply, so a value is visible to reads at once while saving to disk happens later.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.SessionContext;

/**
 * The library's stored settings (one SharedPreferences file). Keys of per-user settings are
 * prefixed with the organisation and user they belong to.
 */
public final class PreferenceUtils {
    public static final String PREFERENCES_NAME = "epic.mychart.android.library.preferences";

    /**
     * Holds an application context only, so no activity is kept alive by this static field.
     */
    private static Context appContext;
    /**
     * Empty until set, so a user prefix then ends right after the account id's trailing "_".
     */
    private static String linkedUserKey = "";

    private PreferenceUtils() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            // A null context is ignored and the context set earlier is kept.
            appContext = context.getApplicationContext();
        }
    }

    /** Keeps the context current when an activity resumes (e.g. after process restore). */
    public static void onActivityResume(Activity activity) {
        initialize(activity);
    }

    private static SharedPreferences prefs() {
        // The context given to initialize is preferred; the manager's context is only the
        // fallback.
        Context context = appContext != null ? appContext : MyChartManager.applicationContext;
        if (context == null) {
            throw new IllegalStateException("PreferenceUtils used before the library was initialised");
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The prefix of keys that belong to the current organisation. */
    public static String getKeyPrefix() {
        // With no organisation or a null org id the prefix is just "_", so all such keys share it.
        String orgId = SessionContext.getCurrentOrganization() == null ? "" : SessionContext.getCurrentOrganization().getOrgId();
        return (orgId == null ? "" : orgId) + "_";
    }

    /** The prefix of keys that belong to the current user of the current organisation. */
    public static String getUserKeyPrefix() {
        SessionContext user = SessionContext.getCurrentUser();
        // For org "123", account "A" and linked key "H" this gives "123_A_H". With no current user
        // it gives "123__H", which is shared by every logged-out state.
        return getKeyPrefix() + (user == null ? "" : user.getAccountId()) + "_" + linkedUserKey;
    }

    /** A linked account (e.g. a health data source) whose settings the user keys also separate. */
    public static void setLinkedUserKey(String key) {
        // Null clears the linked key back to empty.
        linkedUserKey = key == null ? "" : key;
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean booleanPref(String key) {
        return getBoolean(key, false);
    }

    public static boolean booleanPref(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /** Stores the value and returns it. */
    public static boolean setAndGetBoolean(String key, boolean value) {
        putBoolean(key, value);
        return value;
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static Set<String> getStringSet(String key) {
        // Returns a copy because the set SharedPreferences hands out must not be modified; callers
        // may change the copy freely.
        return new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
    }

    public static void putStringSet(String key, Set<String> values) {
        // Stores a copy, so later changes to the caller's set do not reach the stored value.
        prefs().edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void removeValue(String key) {
        remove(key);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }
}
