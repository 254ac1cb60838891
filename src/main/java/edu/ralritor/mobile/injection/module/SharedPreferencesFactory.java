/*
 * Hands DataModule.provideSharedPreferences a Context from the injected provider and returns its
 * result, rejecting null.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SharedPreferences, which DataModule builds from a Context. MenuUtilsFactory takes a
 * provider of this type.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    public final DataModule module;
    public final Provider<Context> contextProvider;

    public SharedPreferencesFactory(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SharedPreferencesFactory create(DataModule module, Provider<Context> contextProvider) {
        return new SharedPreferencesFactory(module, contextProvider);
    }

    /**
     * Static entry for callers that already hold a Context; it calls the module directly and
     * throws NullPointerException if the module returns null.
     */
    public static SharedPreferences provideSharedPreferences(DataModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideSharedPreferences(context));
    }

    /**
     * Each call resolves the Context again and asks the module again, as this class keeps no
     * instance.
     */
    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(module, contextProvider.get());
    }

}
