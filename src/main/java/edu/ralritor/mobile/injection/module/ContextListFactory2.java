package edu.ralritor.mobile.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import javax.inject.Provider;

/**
 * Raw List from DataModule.loadCtaMenuItems. Its erased type equals ContextListFactory's output,
 * so element types go unchecked.
 */
public final class ContextListFactory2 implements Factory<List> {
    public final DataModule module;
    public final Provider<Context> contextProvider;

    public ContextListFactory2(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextListFactory2 create(DataModule module, Provider<Context> contextProvider) {
        return new ContextListFactory2(module, contextProvider);
    }

    public static List provideContextList(DataModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.loadCtaMenuItems(context));
    }

    @Override
    public List get() {
        // The context is fetched from its provider per call.
        return provideContextList(module, contextProvider.get());
    }

}
