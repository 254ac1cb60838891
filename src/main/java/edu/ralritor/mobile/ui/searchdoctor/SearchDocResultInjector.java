/*
 * Static setters fill a SearchDocResultActivity's dispatching Android injector, preferences and
 * ViewModel factory fields. Each call overwrites one field, in any order.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public abstract class SearchDocResultInjector {

    public static void injectAndroidInjector(SearchDocResultActivity instance, DispatchingAndroidInjector provider) {
        instance.androidInjector = provider;
    }

    public static void injectPreferences(SearchDocResultActivity instance, SharedPreferences provider) {
        // The preferences land in a field named prefs, so a rename in the activity must be matched
        // here.
        instance.prefs = provider;
    }

    public static void injectViewModelFactory(SearchDocResultActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
