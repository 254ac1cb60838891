package edu.ralritor.mobile.ui.guestregistration;

import android.content.SharedPreferences;

import androidx.lifecycle.a1;

/**
 * Setters for GuestRegistrationActivity; values are stored as passed.
 */
public abstract class GuestRegistrationActivityInjector {

    /**
     * Fills guestModelFactory.
     */
    public static void injectViewModelFactory(GuestRegistrationActivity instance, a1.c viewModelFactory) {
        instance.guestModelFactory = viewModelFactory;
    }

    /**
     * Fills the field named preference (singular).
     */
    public static void injectPreferences(GuestRegistrationActivity instance, SharedPreferences sharedPreferences) {
        instance.preference = sharedPreferences;
    }

}
