/*
 * Assigns shared preferences and a ViewModel factory to a SearchProviderResultFragment. Each
 * setter writes exactly one field and stands alone.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class SearchDocFragmentInjector {

    public static void injectPreferences(SearchProviderResultFragment instance, SharedPreferences provider) {
        instance.preferences = provider;
    }

    public static void injectViewModelFactory(SearchProviderResultFragment instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
