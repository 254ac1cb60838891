package edu.ralritor.mobile.data.local.prefs

import android.content.Context
import android.content.SharedPreferences

object PreferencesHelper {
    /**
     * Opens the named preferences file in MODE_PRIVATE, so only this app can read or write it.
     */
    fun getPreferences(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /** Callers reach the helper as PreferencesHelper.instance as well. */
    val instance: PreferencesHelper get() = this

    /** The same write as [putPreference], under the name some screens use. */
    @JvmName("saveTo")
    fun <T> save(preferences: SharedPreferences, key: String, value: T) {
        preferences.putPreference(key, value)
    }

    /** The stored value of key (of the type it was written with), or defaultValue if none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(preferences: SharedPreferences, key: String, defaultValue: T? = null): T? =
        (preferences.all[key] as T?) ?: defaultValue

    /** The same write as [putPreference], called with the preferences as the first argument. */
    @JvmName("putPreferenceInto")
    fun <T> putPreference(preferences: SharedPreferences, key: String, value: T) {
        preferences.putPreference(key, value)
    }

    /**
     * Writes one value chosen by its runtime type. Any other type, such as Double or Set, throws
     * UnsupportedOperationException.
     */
    fun SharedPreferences.putPreference(key: String, value: Any?) {
        when(value) {
            // putString with a null value removes the key, so passing null clears the entry rather
            // than storing a null string.
            null -> with(edit()) {
                putString(key, null)
                apply()
                commit()
            }
            is String -> with(edit()) {
                putString(key, value)
                apply()
                commit()
            }
            is Int -> with(edit()) {
                putInt(key, value)
                apply()
                commit()
            }
            is Boolean -> with(edit()) {
                putBoolean(key, value)
                apply()
                commit()
            }
            is Float -> with(edit()) {
                putFloat(key, value)
                apply()
                commit()
            }
            is Long -> with(edit()) {
                putLong(key, value)
                apply()
                commit()
            }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }
}
