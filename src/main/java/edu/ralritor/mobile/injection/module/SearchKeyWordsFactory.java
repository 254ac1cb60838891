/*
 * Supplies the SearchKeyWordsMapping that DataModule.loadSearchKeyWordsMapping produces from a
 * Context, which get() draws from its provider on each call.
 */
package edu.ralritor.mobile.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.searchdoctor.SearchKeyWordsMapping;
import javax.inject.Provider;

public final class SearchKeyWordsFactory implements Factory<SearchKeyWordsMapping> {
    public final DataModule module;
    public final Provider<Context> contextProvider;

    public SearchKeyWordsFactory(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SearchKeyWordsFactory create(DataModule module, Provider<Context> contextProvider) {
        return new SearchKeyWordsFactory(module, contextProvider);
    }

    /**
     * The module's load method runs on every call, since no mapping is stored here; if it returns
     * null, checkNotNullFromProvides throws NullPointerException rather than handing out null.
     */
    public static SearchKeyWordsMapping provideSearchKeyWords(DataModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.loadSearchKeyWordsMapping(context));
    }

    @Override
    public SearchKeyWordsMapping get() {
        return provideSearchKeyWords(module, contextProvider.get());
    }

}
