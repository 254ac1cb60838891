/*
 * Static helpers that wire a MedicationsActivity: the view-model factory goes into
 * medicationViewModelFactory and the MedicationAdapter into medicationAdapter, each by plain
 * assignment.
 */
package edu.ralritor.mobile.ui.goodRx;

import androidx.lifecycle.ViewModelProvider;

public abstract class MedicationsActivityInjector {

    public static void injectViewModelFactory(MedicationsActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.medicationViewModelFactory = viewModelFactory;
    }

    public static void injectPresenter(MedicationsActivity instance, MedicationAdapter medicationAdapter) {
        instance.medicationAdapter = medicationAdapter;
    }
}
