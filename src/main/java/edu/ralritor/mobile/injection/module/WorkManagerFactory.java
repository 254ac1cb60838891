/*
 * Supplies the WorkManager that DataModule.provideWorkManager returns for a Context, which get()
 * obtains from its provider each time it runs.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WorkManagerFactory implements Factory<WorkManager> {
    public final DataModule module;
    public final Provider<Context> contextProvider;

    public WorkManagerFactory(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static WorkManagerFactory create(DataModule module, Provider<Context> contextProvider) {
        return new WorkManagerFactory(module, contextProvider);
    }

    /**
     * This class adds only the null check: if the module returns null, checkNotNullFromProvides
     * throws NullPointerException, and the WorkManager is not held here between calls.
     */
    public static WorkManager provideWorkManager(DataModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideWorkManager(context));
    }

    @Override
    public WorkManager get() {
        return provideWorkManager(module, contextProvider.get());
    }

}
