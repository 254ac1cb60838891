/*
 * Builds the click listener for the medication prices list from a MedicationsPricesActivity via
 * ScreenModule.provideMedicationsPricesItemClickListener. The activity is resolved only when get()
 * runs.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.goodRx.MedicationPricesAdapter;
import edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivity;
import javax.inject.Provider;

/**
 * Supplies the prices list click listener, built from MedicationsPricesActivity.
 * MedicationPricesAdapterFactory takes a provider of this same type.
 */
public final class MedicationPricesClickListenerFactory implements Factory<MedicationPricesAdapter.OnItemClickListener> {
    public final ScreenModule module;
    /**
     * Stored unresolved. Each get() asks this provider again rather than reusing an activity
     * obtained earlier.
     */
    public final Provider<MedicationsPricesActivity> activityProvider;

    public MedicationPricesClickListenerFactory(ScreenModule module, Provider<MedicationsPricesActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    public static MedicationPricesClickListenerFactory create(ScreenModule module, Provider<MedicationsPricesActivity> activityProvider) {
        return new MedicationPricesClickListenerFactory(module, activityProvider);
    }

    /**
     * A null listener from the module raises a NullPointerException here instead of being handed
     * on.
     */
    public static MedicationPricesAdapter.OnItemClickListener provideMedicationsPricesArgs(ScreenModule module, MedicationsPricesActivity activity) {
        return Preconditions.checkNotNullFromProvides(module.provideMedicationsPricesItemClickListener(activity));
    }

    @Override
    public MedicationPricesAdapter.OnItemClickListener get() {
        return provideMedicationsPricesArgs(module, activityProvider.get());
    }

}
