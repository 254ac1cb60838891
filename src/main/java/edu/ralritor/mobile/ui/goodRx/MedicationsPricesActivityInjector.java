/*
 * Static helpers that set a MedicationsPricesActivity's fields directly: injectPresenter stores
 * the MedicationPricesAdapter and injectViewModelFactory stores the factory in
 * medicationViewModelFactory; repeated calls overwrite.
 */
package edu.ralritor.mobile.ui.goodRx;

import androidx.lifecycle.ViewModelProvider;

public abstract class MedicationsPricesActivityInjector {

    public static void injectPresenter(MedicationsPricesActivity instance, MedicationPricesAdapter medicationPricesAdapter) {
        instance.medicationPricesAdapter = medicationPricesAdapter;
    }

    public static void injectViewModelFactory(MedicationsPricesActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.medicationViewModelFactory = viewModelFactory;
    }
}
