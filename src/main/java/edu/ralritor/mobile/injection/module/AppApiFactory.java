/*
 * Supplies an AppApi built by DataModule.provideAppApi from an AuthInterceptor that the provider
 * resolves on each get() call.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.remote.api.AppApi;
import edu.ralritor.mobile.data.remote.api.AuthInterceptor;
import javax.inject.Provider;

public final class AppApiFactory implements Factory<AppApi> {
    public final DataModule module;
    public final Provider<AuthInterceptor> clientProvider;

    public AppApiFactory(DataModule module, Provider<AuthInterceptor> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static AppApiFactory create(DataModule module, Provider<AuthInterceptor> clientProvider) {
        return new AppApiFactory(module, clientProvider);
    }

    /**
     * checkNotNullFromProvides fails fast with a NullPointerException when the module returns
     * null, so a missing AppApi shows up here rather than at its first use.
     */
    public static AppApi provideAppApi(DataModule module, AuthInterceptor interceptor) {
        return Preconditions.checkNotNullFromProvides(module.provideAppApi(interceptor));
    }

    /**
     * No result is stored between calls.
     */
    @Override
    public AppApi get() {
        return provideAppApi(module, clientProvider.get());
    }

}
