/*
 * Builds an AuthInterceptor for Dagger from a context provider and a CareRepository provider.
 * create() wraps the providers, and each get() returns a new interceptor.
 */
package edu.ralritor.mobile.data.remote.api;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import edu.ralritor.mobile.data.repository.CareRepository;

import javax.inject.Provider;

public final class AuthInterceptorFactory implements Factory<AuthInterceptor> {
    public final Provider<Context> contextProvider;

    public final Provider<CareRepository> tokenRepositoryProvider;

    public AuthInterceptorFactory(
            Provider<Context> contextProvider,
            Provider<CareRepository> tokenRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.tokenRepositoryProvider = tokenRepositoryProvider;
    }

    @Override
    public AuthInterceptor get() {
        // The context is fetched here, but DoubleCheck.lazy holds back the repository. Its
        // provider runs on the interceptor's first Lazy.get(), and that result is reused
        // afterwards.
        return newInstance(contextProvider.get(), DoubleCheck.lazy(tokenRepositoryProvider));
    }

    public static AuthInterceptorFactory create(
            Provider<Context> contextProvider,
            Provider<CareRepository> tokenRepositoryProvider) {
        return new AuthInterceptorFactory(contextProvider, tokenRepositoryProvider);
    }

    /**
     * get() builds the interceptor through this method, which takes an already-built Lazy.
     */
    public static AuthInterceptor newInstance(
            Context context,
            Lazy<CareRepository> lazy) {
        return new AuthInterceptor(context, lazy);
    }
}
