/*
 * Static setters that assign the context and preferences fields of a TokenRepository directly,
 * after construction, for factories that build a repository first and fill in these two fields
 * second.
 */
package edu.ralritor.mobile.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Abstract class for injecting dependencies to [TokenRepository]
 */
public abstract class BaseRepositoryInjector {

    public static void injectContext(TokenRepository instance, Context context) {
        instance.context = context;
    }

    public static void injectPreferences(TokenRepository instance,
            SharedPreferences preference) {
        instance.preference = preference;
    }
}
