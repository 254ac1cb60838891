/*
 * Supplies a TokenApi by giving DataModule.provideTokenApi an AuthInterceptor that get() pulls
 * from its provider on every call.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.remote.api.AuthInterceptor;
import edu.ralritor.mobile.data.remote.api.TokenApi;
import javax.inject.Provider;

public final class TokenApiFactory implements Factory<TokenApi> {
    public final DataModule module;
    public final Provider<AuthInterceptor> clientProvider;

    public TokenApiFactory(DataModule module, Provider<AuthInterceptor> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static TokenApiFactory create(DataModule module, Provider<AuthInterceptor> clientProvider) {
        return new TokenApiFactory(module, clientProvider);
    }

    /**
     * Usable without a factory instance when an interceptor is at hand; checkNotNullFromProvides
     * turns a null TokenApi into a NullPointerException.
     */
    public static TokenApi provideTokenApi(DataModule module, AuthInterceptor interceptor) {
        return Preconditions.checkNotNullFromProvides(module.provideTokenApi(interceptor));
    }

    /**
     * No TokenApi is kept between calls.
     */
    @Override
    public TokenApi get() {
        return provideTokenApi(module, clientProvider.get());
    }

}
