/*
 * Turns the RushApplication from its provider into the Context that DataModule.provideAppContext
 * returns, so a Context can be injected without naming the application class.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.app.RushApplication;
import javax.inject.Provider;

public final class ApplicationContextFactory implements Factory<Context> {
    public final DataModule module;
    public final Provider<RushApplication> applicationProvider;

    public ApplicationContextFactory(DataModule module, Provider<RushApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationContextFactory create(DataModule module, Provider<RushApplication> applicationProvider) {
        return new ApplicationContextFactory(module, applicationProvider);
    }

    /**
     * The module, not this class, decides which Context to return; a null result is turned into a
     * NullPointerException.
     */
    public static Context provideContext(DataModule module, RushApplication application) {
        return Preconditions.checkNotNullFromProvides(module.provideAppContext(application));
    }

    /**
     * Fetches the application anew on every call.
     */
    @Override
    public Context get() {
        return provideContext(module, applicationProvider.get());
    }

}
