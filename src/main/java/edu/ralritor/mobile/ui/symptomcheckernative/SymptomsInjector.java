/*
 * Sets the viewModelFactory field on a SymptomsActivity by direct assignment.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import androidx.lifecycle.ViewModelProvider;

public abstract class SymptomsInjector {

    public static void injectViewModelFactory(SymptomsActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
