package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.repository.AppMenuRepository;
import java.util.List;

// Only holds the static provider for the home menu list.
public abstract class HomeMenusFactoryBase implements Factory<List> {
    /**
     * Static, so it can be called without a subclass instance. The returned list is raw and its
     * element type is unchecked.
     */
    public static List provideItemList(HomeMenuModule module, AppMenuRepository repository) {
        return Preconditions.checkNotNullFromProvides(module.provideHomeMenus(repository));
    }

}
