/*
 * Supplies MedicationAdapter by passing an item click listener, drawn from its provider, to
 * ScreenModule.provideMedicationsAdapter. The listener has the type that
 * MedicationClickListenerFactory supplies. get() resolves the listener before the adapter is
 * created.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.goodRx.MedicationAdapter;
import javax.inject.Provider;

public final class MedicationAdapterFactory implements Factory<MedicationAdapter> {
    public final ScreenModule module;
    public final Provider<MedicationAdapter.OnItemClickListener> argsProvider;

    public MedicationAdapterFactory(ScreenModule module, Provider<MedicationAdapter.OnItemClickListener> argsProvider) {
        this.module = module;
        this.argsProvider = argsProvider;
    }

    public static MedicationAdapterFactory create(ScreenModule module, Provider<MedicationAdapter.OnItemClickListener> argsProvider) {
        return new MedicationAdapterFactory(module, argsProvider);
    }

    /**
     * A null adapter from the module fails here with a NullPointerException, so get() never
     * returns null.
     */
    public static MedicationAdapter provideGoodRxPresenter(ScreenModule module, MedicationAdapter.OnItemClickListener listener) {
        return Preconditions.checkNotNullFromProvides(module.provideMedicationsAdapter(listener));
    }

    @Override
    public MedicationAdapter get() {
        return provideGoodRxPresenter(module, argsProvider.get());
    }

}
