package edu.ralritor.mobile.ui.goodRx;

import androidx.lifecycle.a1;

/**
 * Setters for MedicationsActivity; each writes one field without checks.
 */
public abstract class MedicationsActivityInjector {

    public static void injectViewModelFactory(MedicationsActivity instance, a1.c viewModelFactory) {
        instance.medicationViewModelFactory = viewModelFactory;
    }

    /**
     * Sets medicationAdapter on the activity.
     */
    public static void injectPresenter(MedicationsActivity instance, MedicationAdapter medicationAdapter) {
        instance.medicationAdapter = medicationAdapter;
    }
}
