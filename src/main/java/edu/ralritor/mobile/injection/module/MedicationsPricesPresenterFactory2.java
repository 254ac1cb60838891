package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.goodRx.MedicationPricesAdapter;
import javax.inject.Provider;

/**
 * Supplies MedicationPricesAdapter. Its only input is a listener of the type
 * MedicationsPricesPresenterFactory provides.
 */
public final class MedicationsPricesPresenterFactory2 implements Factory<MedicationPricesAdapter> {
    public final ScreenModule module;
    public final Provider<MedicationPricesAdapter.OnItemClickListener> argsProvider;

    public MedicationsPricesPresenterFactory2(ScreenModule module, Provider<MedicationPricesAdapter.OnItemClickListener> argsProvider) {
        this.module = module;
        this.argsProvider = argsProvider;
    }

    public static MedicationsPricesPresenterFactory2 create(ScreenModule module, Provider<MedicationPricesAdapter.OnItemClickListener> argsProvider) {
        return new MedicationsPricesPresenterFactory2(module, argsProvider);
    }

    public static MedicationPricesAdapter provideMedicationsPricesPresenter(ScreenModule module, MedicationPricesAdapter.OnItemClickListener listener) {
        return Preconditions.checkNotNullFromProvides(module.provideMedicationsPricesAdapter(listener));
    }

    @Override
    public MedicationPricesAdapter get() {
        // The listener is resolved on each call, so the adapter receives whatever the provider
        // yields at that moment.
        return provideMedicationsPricesPresenter(module, argsProvider.get());
    }

}
