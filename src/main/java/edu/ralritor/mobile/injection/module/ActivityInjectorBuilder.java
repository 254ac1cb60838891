package edu.ralritor.mobile.injection.module;

import dagger.android.AndroidInjector;

// Injector subcomponent contract together with its factory.
public interface ActivityInjectorBuilder extends AndroidInjector {
    /**
     * Raw AndroidInjector.Factory, so the injected type is not checked at compile time.
     */
    interface Builder extends AndroidInjector.Factory {
    }
}
