/*
 * Turns a prices click listener into the prices list adapter through
 * ScreenModule.provideMedicationsPricesAdapter. The listener is resolved anew on each get() call.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.goodRx.MedicationPricesAdapter;
import javax.inject.Provider;

/**
 * Supplies MedicationPricesAdapter. Its only input is a listener of the type
 * MedicationPricesClickListenerFactory provides.
 */
public final class MedicationPricesAdapterFactory implements Factory<MedicationPricesAdapter> {
    public final ScreenModule module;
    /**
     * Read only inside get(), so whatever this provider returns at that moment is the listener
     * handed to the module.
     */
    public final Provider<MedicationPricesAdapter.OnItemClickListener> argsProvider;

    public MedicationPricesAdapterFactory(ScreenModule module, Provider<MedicationPricesAdapter.OnItemClickListener> argsProvider) {
        this.module = module;
        this.argsProvider = argsProvider;
    }

    public static MedicationPricesAdapterFactory create(ScreenModule module, Provider<MedicationPricesAdapter.OnItemClickListener> argsProvider) {
        return new MedicationPricesAdapterFactory(module, argsProvider);
    }

    /**
     * Callable without a factory instance. checkNotNullFromProvides throws a NullPointerException
     * if the module returns null, so get() never yields null.
     */
    public static MedicationPricesAdapter provideMedicationsPricesPresenter(ScreenModule module, MedicationPricesAdapter.OnItemClickListener listener) {
        return Preconditions.checkNotNullFromProvides(module.provideMedicationsPricesAdapter(listener));
    }

    @Override
    public MedicationPricesAdapter get() {
        return provideMedicationsPricesPresenter(module, argsProvider.get());
    }

}
