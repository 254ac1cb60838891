/*
 * Builds ServiceStatusRepository for Dagger in two stages. get() first resolves the service-status
 * API, token API, database and MasterKeyCipher providers and passes them to the constructor
 * through newInstance(). It then resolves the context and preferences providers and writes them
 * into the new object with BaseRepositoryInjector. Because those setters take a TokenRepository,
 * ServiceStatusRepository must be a TokenRepository subtype. The six providers are fixed at
 * construction, and each get() resolves all six again and returns a new repository.
 */
package edu.ralritor.mobile.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import edu.ralritor.mobile.data.encryption.MasterKeyCipher;
import edu.ralritor.mobile.data.local.db.RushDatabase;
import edu.ralritor.mobile.data.remote.api.ServiceStatusApi;
import edu.ralritor.mobile.data.remote.api.TokenApi;

import javax.inject.Provider;

public final class ServiceStatusRepositoryFactory implements Factory<ServiceStatusRepository> {
    public final Provider<ServiceStatusApi> serviceStatusApiProvider;

    public final Provider<TokenApi> tokenApiProvider;

    public final Provider<RushDatabase> databaseProvider;

    public final Provider<MasterKeyCipher> encryptionProvider;

    public final Provider<Context> contextProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    public ServiceStatusRepositoryFactory(
            Provider<ServiceStatusApi> serviceStatusApiProvider,
            Provider<TokenApi> tokenApiProvider,
            Provider<RushDatabase> databaseProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> preferencesProvider) {
        this.serviceStatusApiProvider = serviceStatusApiProvider;
        this.tokenApiProvider = tokenApiProvider;
        this.databaseProvider = databaseProvider;
        this.encryptionProvider = encryptionProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public ServiceStatusRepository get() {
        ServiceStatusRepository instance = newInstance(serviceStatusApiProvider.get(), tokenApiProvider.get(), databaseProvider.get(), encryptionProvider.get());
        // Field injection has to follow construction: the constructor runs before context and
        // preferences are written, so code inside it cannot see these two values.
        BaseRepositoryInjector.injectContext(instance, contextProvider.get());
        BaseRepositoryInjector.injectPreferences(instance, preferencesProvider.get());
        return instance;
    }

    public static ServiceStatusRepositoryFactory create(
            Provider<ServiceStatusApi> serviceStatusApiProvider,
            Provider<TokenApi> tokenApiProvider,
            Provider<RushDatabase> databaseProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> preferencesProvider) {
        return new ServiceStatusRepositoryFactory(serviceStatusApiProvider, tokenApiProvider, databaseProvider, encryptionProvider, contextProvider, preferencesProvider);
    }

    /**
     * Returns a repository without context or preferences; a caller using this directly must apply
     * both BaseRepositoryInjector setters itself, as get() does.
     */
    public static ServiceStatusRepository newInstance(ServiceStatusApi serviceStatusApi,
            TokenApi tokenApi, RushDatabase database, MasterKeyCipher encryption) {
        return new ServiceStatusRepository(serviceStatusApi, tokenApi, database, encryption);
    }
}
