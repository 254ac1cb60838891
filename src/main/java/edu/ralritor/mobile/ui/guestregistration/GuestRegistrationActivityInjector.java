/*
 * Static helpers that hand a GuestRegistrationActivity its view-model factory, stored in
 * guestModelFactory, and its shared preferences, stored in preference, by direct field assignment.
 */
package edu.ralritor.mobile.ui.guestregistration;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class GuestRegistrationActivityInjector {

    public static void injectViewModelFactory(GuestRegistrationActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.guestModelFactory = viewModelFactory;
    }

    public static void injectPreferences(GuestRegistrationActivity instance, SharedPreferences sharedPreferences) {
        instance.preference = sharedPreferences;
    }

}
