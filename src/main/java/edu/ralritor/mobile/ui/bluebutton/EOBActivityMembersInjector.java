/*
 * Static setters that write a view model factory and shared preferences into an EOBActivity. Each
 * call overwrites one field and leaves the other untouched.
 */
package edu.ralritor.mobile.ui.bluebutton;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class EOBActivityMembersInjector {
  /**
   * The factory is kept in the eOBModelFactory field.
   */
  public static void injectViewModelFactory(EOBActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.eOBModelFactory = viewModelFactory;
  }

  public static void injectPreferences(EOBActivity instance, SharedPreferences preferences) {
    instance.preference = preferences;
  }
}
