/*
 * Static setters fill three fields of a CareTeamResultActivity: the dispatching Android injector,
 * the shared preferences and the ViewModel factory. Each call overwrites its field, and the calls
 * can come in any order.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public abstract class CareTeamResultInjector {

    public static void injectAndroidInjector(CareTeamResultActivity instance, DispatchingAndroidInjector provider) {
        // A second call replaces the earlier injector. A null argument is stored as given.
        instance.androidInjector = provider;
    }

    public static void injectPreferences(CareTeamResultActivity instance, SharedPreferences provider) {
        instance.preferences = provider;
    }

    public static void injectViewModelFactory(CareTeamResultActivity instance, ViewModelProvider.Factory provider) {
        instance.viewModelFactory = provider;
    }
}
