/*
 * Assigns a ViewModel factory and shared preferences to a SplashActivity. The factory goes into
 * appUpdateModelFactory.
 */
package edu.ralritor.mobile.ui.splash;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class SplashInjector {

    public static void injectViewModelFactory(SplashActivity instance, ViewModelProvider.Factory provider) {
        instance.appUpdateModelFactory = provider;
    }

    public static void injectPreferences(SplashActivity instance, SharedPreferences provider) {
        instance.preference = provider;
    }
}
