/*
 * Static setters that store a view model factory and shared preferences into a BlueButtonActivity.
 * The two calls touch separate fields, so they may run in either order.
 */
package edu.ralritor.mobile.ui.bluebutton;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public abstract class BlueButtonActivityMembersInjector {
  public static void injectViewModelFactory(BlueButtonActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.bbModelFactory = viewModelFactory;
  }

  public static void injectPreferences(BlueButtonActivity instance, SharedPreferences preferences) {
    instance.preference = preferences;
  }
}
