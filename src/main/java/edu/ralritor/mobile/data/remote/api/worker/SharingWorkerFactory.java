/*
 * Assembles CMSRecordSharingWorker.CMSRecordSharingWorkerFactory for Dagger from three providers:
 * shared preferences, the MasterKeyCipher and the CareRepository. The providers are stored at
 * construction and only read in get(). On every call get() resolves all three and passes them
 * positionally to newInstance(), so each call produces a new worker factory whose dependencies are
 * as shared or as fresh as the providers make them.
 */
package edu.ralritor.mobile.data.remote.api.worker;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import edu.ralritor.mobile.data.encryption.MasterKeyCipher;
import edu.ralritor.mobile.data.repository.CareRepository;

import javax.inject.Provider;

/**
 * The factory to build the worker factory for record sharing
 *
 */
public final class SharingWorkerFactory implements Factory<CMSRecordSharingWorker.CMSRecordSharingWorkerFactory> {
    public final Provider<SharedPreferences> preferencesProvider;

    public final Provider<MasterKeyCipher> encryptionProvider;

    public final Provider<CareRepository> repositoryProvider;

    public SharingWorkerFactory(
            Provider<SharedPreferences> preferencesProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<CareRepository> repositoryProvider) {
        this.preferencesProvider = preferencesProvider;
        this.encryptionProvider = encryptionProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CMSRecordSharingWorker.CMSRecordSharingWorkerFactory get() {
        // Nothing is fetched from a provider until this line runs, and all three are fetched again
        // on every call.
        return newInstance(preferencesProvider.get(), encryptionProvider.get(), repositoryProvider.get());
    }

    /**
     * Returns a new factory object on each call; nothing is kept in a holder, unlike the
     * argument-free mapper factories.
     */
    public static SharingWorkerFactory create(
            Provider<SharedPreferences> preferencesProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<CareRepository> repositoryProvider) {
        return new SharingWorkerFactory(preferencesProvider, encryptionProvider, repositoryProvider);
    }

    public static CMSRecordSharingWorker.CMSRecordSharingWorkerFactory newInstance(
            SharedPreferences preferences,
            MasterKeyCipher encryption,
            CareRepository repository) {
        return new CMSRecordSharingWorker.CMSRecordSharingWorkerFactory(preferences, encryption, repository);
    }
}
