/*
 * Two static setters assign shared preferences and a ViewModel factory to a
 * SearchDocDetailsActivity, each by plain field assignment.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class SearchDocDetailsInjector {

    public static void injectPreferences(SearchDocDetailsActivity instance, SharedPreferences provider) {
        instance.preference = provider;
    }

    public static void injectViewModelFactory(SearchDocDetailsActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
