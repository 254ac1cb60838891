/*
 * Assigns shared preferences and a ViewModel factory to a DoctorSearchResultFragment through two
 * independent static setters.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class DoctorFragmentInjector {

    public static void injectPreferences(DoctorSearchResultFragment instance, SharedPreferences provider) {
        // The target field is named preference, singular, unlike some sibling screens.
        instance.preference = provider;
    }

    public static void injectViewModelFactory(DoctorSearchResultFragment instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
