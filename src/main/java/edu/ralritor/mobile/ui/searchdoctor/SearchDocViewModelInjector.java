/*
 * Sets the viewModelFactory field on a SearchDocResultFragment by direct assignment.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import androidx.lifecycle.ViewModelProvider;

public abstract class SearchDocViewModelInjector {

    public static void injectViewModelFactory(SearchDocResultFragment instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
