/*
 * Sets the viewModelFactory field on a RecommendedCareActivity by direct assignment.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import androidx.lifecycle.ViewModelProvider;

public abstract class RecommendedCareInjector {

    public static void injectViewModelFactory(RecommendedCareActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
