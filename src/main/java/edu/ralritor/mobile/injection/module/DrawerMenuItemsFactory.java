/*
 * Supplies the drawer menu item list. On each get() it takes an AppMenuRepository from its
 * provider and hands it to ScreenModule.loadDrawerMenuItems. The returned list is raw, so its
 * element type is not checked here.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.repository.AppMenuRepository;
import java.util.List;
import javax.inject.Provider;

public final class DrawerMenuItemsFactory implements Factory<List> {
    public final ScreenModule module;
    public final Provider<AppMenuRepository> repositoryProvider;

    public DrawerMenuItemsFactory(ScreenModule module, Provider<AppMenuRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static DrawerMenuItemsFactory create(ScreenModule module, Provider<AppMenuRepository> repositoryProvider) {
        return new DrawerMenuItemsFactory(module, repositoryProvider);
    }

    /**
     * The repository is a plain argument, so this can be called directly with any repository
     * instance. A null result raises a NullPointerException.
     */
    public static List provideRepositoryList(ScreenModule module, AppMenuRepository repository) {
        return Preconditions.checkNotNullFromProvides(module.loadDrawerMenuItems(repository));
    }

    @Override
    public List get() {
        return provideRepositoryList(module, repositoryProvider.get());
    }
}
