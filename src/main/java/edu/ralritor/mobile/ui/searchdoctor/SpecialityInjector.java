/*
 * Gives a SpecialityActivity its SearchKeyWordsMapping and a ViewModel factory. The factory is
 * stored in specialityModelFactory, not viewModelFactory.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import androidx.lifecycle.ViewModelProvider;

public abstract class SpecialityInjector {

    public static void injectMapping(SpecialityActivity instance, SearchKeyWordsMapping provider) {
        instance.searchKeyWordsMapping = provider;
    }

    public static void injectViewModelFactory(SpecialityActivity instance, ViewModelProvider.Factory provider) {
        instance.specialityModelFactory = provider;
    }
}
