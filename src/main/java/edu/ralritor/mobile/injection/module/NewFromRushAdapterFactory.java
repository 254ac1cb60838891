/*
 * Dagger factory that turns a MenuUtils into a NewFromRushAdapter by calling
 * HomeMenuModule.provideHomeMenuAdapter, with a null result rejected instead of returned.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.home.MenuUtils;
import edu.ralritor.mobile.ui.home.NewFromRushAdapter;
import javax.inject.Provider;

/**
 * Supplies NewFromRushAdapter through HomeMenuModule, given a MenuUtils. Of the factories here,
 * MenuUtilsFactory produces MenuUtils.
 */
public final class NewFromRushAdapterFactory implements Factory<NewFromRushAdapter> {
    public final HomeMenuModule module;
    /**
     * Yields the MenuUtils handed to the module; it is not read at construction.
     */
    public final Provider<MenuUtils> presenterProvider;

    public NewFromRushAdapterFactory(HomeMenuModule module, Provider<MenuUtils> presenterProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Only wraps its arguments, so neither the module nor the provider is touched until get()
     * runs.
     */
    public static NewFromRushAdapterFactory create(HomeMenuModule module, Provider<MenuUtils> presenterProvider) {
        return new NewFromRushAdapterFactory(module, presenterProvider);
    }

    /**
     * Static, so a caller that already holds a MenuUtils can build the adapter without a factory;
     * if provideHomeMenuAdapter returns null, checkNotNullFromProvides throws a
     * NullPointerException.
     */
    public static NewFromRushAdapter provideSecondaryPresenter(HomeMenuModule module, MenuUtils menuUtils) {
        return Preconditions.checkNotNullFromProvides(module.provideHomeMenuAdapter(menuUtils));
    }

    @Override
    public NewFromRushAdapter get() {
        // MenuUtils is resolved on each call and passed straight to provideHomeMenuAdapter.
        return provideSecondaryPresenter(module, presenterProvider.get());
    }

}
