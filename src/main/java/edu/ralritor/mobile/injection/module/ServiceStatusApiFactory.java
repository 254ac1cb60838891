/*
 * Supplies a ServiceStatusApi by passing an AuthInterceptor, resolved from the provider, to
 * DataModule.provideServiceStatusApi. It has the same shape as the other interceptor-based
 * factories here and differs only in the module method it calls.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.remote.api.AuthInterceptor;
import edu.ralritor.mobile.data.remote.api.ServiceStatusApi;
import javax.inject.Provider;

public final class ServiceStatusApiFactory implements Factory<ServiceStatusApi> {
    public final DataModule module;
    public final Provider<AuthInterceptor> clientProvider;

    public ServiceStatusApiFactory(DataModule module, Provider<AuthInterceptor> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static ServiceStatusApiFactory create(DataModule module, Provider<AuthInterceptor> clientProvider) {
        return new ServiceStatusApiFactory(module, clientProvider);
    }

    /**
     * A null from the module throws NullPointerException; nothing is kept between calls, so each
     * call builds through the module again.
     */
    public static ServiceStatusApi provideServiceStatusApi(DataModule module, AuthInterceptor interceptor) {
        return Preconditions.checkNotNullFromProvides(module.provideServiceStatusApi(interceptor));
    }

    @Override
    public ServiceStatusApi get() {
        return provideServiceStatusApi(module, clientProvider.get());
    }

}
