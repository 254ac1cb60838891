/*
 * Static setters that store shared preferences and a view model factory into a
 * CareFinderLandingActivity's preferences and viewModelFactory fields. Each call overwrites one
 * field without checking for null.
 */
package edu.ralritor.mobile.ui.carefinder;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderLandingActivityMembersInjector {
  public static void injectPreferences(CareFinderLandingActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectViewModelFactory(CareFinderLandingActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
