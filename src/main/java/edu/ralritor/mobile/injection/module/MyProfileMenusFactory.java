/*
 * Supplies the profile menu list by passing an AppMenuRepository from its provider to
 * DataModule.loadMyProfileMenus whenever get() runs. The list is raw, so its element type is not
 * checked here.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.repository.AppMenuRepository;
import java.util.List;
import javax.inject.Provider;

public final class MyProfileMenusFactory implements Factory<List> {
    public final DataModule module;
    public final Provider<AppMenuRepository> repositoryProvider;

    public MyProfileMenusFactory(DataModule module, Provider<AppMenuRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static MyProfileMenusFactory create(DataModule module, Provider<AppMenuRepository> repositoryProvider) {
        return new MyProfileMenusFactory(module, repositoryProvider);
    }

    /**
     * Usable without a factory instance. A null list from the module throws a NullPointerException
     * rather than being injected.
     */
    public static List provideRepositoryItems(DataModule module, AppMenuRepository repository) {
        return Preconditions.checkNotNullFromProvides(module.loadMyProfileMenus(repository));
    }

    @Override
    public List get() {
        return provideRepositoryItems(module, repositoryProvider.get());
    }

}
