package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.home.MenuUtils;
import edu.ralritor.mobile.ui.home.NewFromRushAdapter;
import javax.inject.Provider;

/**
 * Supplies NewFromRushAdapter through HomeMenuModule, given a MenuUtils. Of the factories here,
 * HomePresenterFactory produces MenuUtils.
 */
public final class SecondaryPresenterFactory implements Factory<NewFromRushAdapter> {
    public final HomeMenuModule module;
    public final Provider<MenuUtils> presenterProvider;

    public SecondaryPresenterFactory(HomeMenuModule module, Provider<MenuUtils> presenterProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
    }

    public static SecondaryPresenterFactory create(HomeMenuModule module, Provider<MenuUtils> presenterProvider) {
        return new SecondaryPresenterFactory(module, presenterProvider);
    }

    public static NewFromRushAdapter provideSecondaryPresenter(HomeMenuModule module, MenuUtils menuUtils) {
        return Preconditions.checkNotNullFromProvides(module.provideHomeMenuAdapter(menuUtils));
    }

    @Override
    public NewFromRushAdapter get() {
        // MenuUtils is resolved on each call and passed straight to provideHomeMenuAdapter.
        return provideSecondaryPresenter(module, presenterProvider.get());
    }

}
