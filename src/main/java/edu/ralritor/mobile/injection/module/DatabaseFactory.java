/*
 * Supplies the RushDatabase that DataModule.provideDatabase builds from a Context, taking the
 * Context from its provider each time get() runs.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.local.db.RushDatabase;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory<RushDatabase> {
    public final DataModule module;
    public final Provider<Context> contextProvider;

    public DatabaseFactory(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DatabaseFactory create(DataModule module, Provider<Context> contextProvider) {
        return new DatabaseFactory(module, contextProvider);
    }

    /**
     * Nothing here keeps the database, so calling this or get() twice asks the module twice; a
     * null result throws NullPointerException.
     */
    public static RushDatabase provideDatabase(DataModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideDatabase(context));
    }

    @Override
    public RushDatabase get() {
        return provideDatabase(module, contextProvider.get());
    }

}
