/*
 * Two static setters hand shared preferences and a ViewModel factory to a SearchDoctorActivity.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class SearchDoctorInjector {

    public static void injectPreferences(SearchDoctorActivity instance, SharedPreferences provider) {
        // The SharedPreferences object is stored in the field named preferenceAccessor.
        instance.preferenceAccessor = provider;
    }

    public static void injectViewModelFactory(SearchDoctorActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
