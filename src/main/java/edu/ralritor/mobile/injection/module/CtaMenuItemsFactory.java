/*
 * Produces a menu item list by handing a Context from its provider to DataModule.loadCtaMenuItems
 * whenever get() runs. The class keeps no list of its own.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import javax.inject.Provider;

/**
 * Raw List from DataModule.loadCtaMenuItems. Its erased type equals CarouselPagesFactory's output,
 * so element types go unchecked.
 */
public final class CtaMenuItemsFactory implements Factory<List> {
    public final DataModule module;
    public final Provider<Context> contextProvider;

    public CtaMenuItemsFactory(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static CtaMenuItemsFactory create(DataModule module, Provider<Context> contextProvider) {
        return new CtaMenuItemsFactory(module, contextProvider);
    }

    /**
     * Static form used by get(), callable without a factory instance. checkNotNullFromProvides
     * turns a null from loadCtaMenuItems into a NullPointerException instead of passing it on.
     */
    public static List provideContextList(DataModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.loadCtaMenuItems(context));
    }

    @Override
    public List get() {
        return provideContextList(module, contextProvider.get());
    }

}
