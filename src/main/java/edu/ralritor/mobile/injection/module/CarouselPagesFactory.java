/*
 * Supplies the carousel page list by passing the Context from its provider to
 * ScreenModule.loadCarouselPages. The result is a raw List, so its element type goes unchecked.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import javax.inject.Provider;

public final class CarouselPagesFactory implements Factory<List> {
    public final ScreenModule module;
    public final Provider<Context> contextProvider;

    public CarouselPagesFactory(ScreenModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static CarouselPagesFactory create(ScreenModule module, Provider<Context> contextProvider) {
        return new CarouselPagesFactory(module, contextProvider);
    }

    public static List provideContextList(ScreenModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.loadCarouselPages(context));
    }

    /**
     * Nothing is cached here. Each call asks the provider for a Context and loads the pages anew,
     * and it fails with a NullPointerException if the module returns null.
     */
    @Override
    public List get() {
        return provideContextList(module, contextProvider.get());
    }
}
