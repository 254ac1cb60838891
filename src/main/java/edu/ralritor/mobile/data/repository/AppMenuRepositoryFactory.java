/*
 * Supplies AppMenuRepository instances to Dagger from six providers, in two stages. Four values go
 * into the constructor through newInstance(), then context and preferences are written onto the
 * new object through BaseRepositoryInjector. No instance is cached, so each get() builds a new
 * repository and pulls one value from every provider.
 */
package edu.ralritor.mobile.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import edu.ralritor.mobile.data.encryption.MasterKeyCipher;
import edu.ralritor.mobile.data.local.db.RushDatabase;
import edu.ralritor.mobile.data.remote.api.AppApi;
import edu.ralritor.mobile.data.remote.api.TokenApi;

import javax.inject.Provider;

public final class AppMenuRepositoryFactory implements Factory<AppMenuRepository> {
    public final Provider<AppApi> appApiProvider;

    public final Provider<TokenApi> tokenApiProvider;

    public final Provider<RushDatabase> databaseProvider;

    public final Provider<MasterKeyCipher> encryptionProvider;

    public final Provider<Context> contextProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    /**
     * Only stores the providers and calls none of them until get(), so building the factory
     * creates no API, database or cipher objects.
     */
    public AppMenuRepositoryFactory(
            Provider<AppApi> appApiProvider,
            Provider<TokenApi> tokenApiProvider,
            Provider<RushDatabase> databaseProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> preferencesProvider) {
        this.appApiProvider = appApiProvider;
        this.tokenApiProvider = tokenApiProvider;
        this.databaseProvider = databaseProvider;
        this.encryptionProvider = encryptionProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public AppMenuRepository get() {
        AppMenuRepository instance = newInstance(appApiProvider.get(), tokenApiProvider.get(), databaseProvider.get(), encryptionProvider.get());
        // The injectors need the constructed instance, so these two calls must come after
        // newInstance(). Dropping one would return a repository with that member unset.
        BaseRepositoryInjector.injectContext(instance, contextProvider.get());
        BaseRepositoryInjector.injectPreferences(instance, preferencesProvider.get());
        return instance;
    }

    public static AppMenuRepositoryFactory create(
            Provider<AppApi> appApiProvider,
            Provider<TokenApi> tokenApiProvider,
            Provider<RushDatabase> databaseProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> preferencesProvider) {
        return new AppMenuRepositoryFactory(appApiProvider, tokenApiProvider, databaseProvider, encryptionProvider, contextProvider, preferencesProvider);
    }

    /**
     * Runs the constructor alone, so a repository from here lacks context and preferences until
     * the two injector calls are made on it.
     */
    public static AppMenuRepository newInstance(AppApi appApi, TokenApi tokenApi,
            RushDatabase database, MasterKeyCipher encryption) {
        return new AppMenuRepository(appApi, tokenApi, database, encryption);
    }
}
