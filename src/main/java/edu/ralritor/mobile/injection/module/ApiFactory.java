/*
 * Supplies an Api by handing an AuthInterceptor from the injected provider to
 * DataModule.provideApi. Nothing is cached, so each get() asks the provider and the module again.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.remote.api.Api;
import edu.ralritor.mobile.data.remote.api.AuthInterceptor;
import javax.inject.Provider;

public final class ApiFactory implements Factory<Api> {
    public final DataModule module;
    public final Provider<AuthInterceptor> clientProvider;

    public ApiFactory(DataModule module, Provider<AuthInterceptor> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static ApiFactory create(DataModule module, Provider<AuthInterceptor> clientProvider) {
        return new ApiFactory(module, clientProvider);
    }

    /**
     * Callers that already hold an interceptor can use this directly; a null from the module
     * becomes a NullPointerException instead of being injected.
     */
    public static Api provideApi(DataModule module, AuthInterceptor interceptor) {
        return Preconditions.checkNotNullFromProvides(module.provideApi(interceptor));
    }

    @Override
    public Api get() {
        return provideApi(module, clientProvider.get());
    }

}
