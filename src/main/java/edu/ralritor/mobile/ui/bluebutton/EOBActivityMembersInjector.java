package edu.ralritor.mobile.ui.bluebutton;

import android.content.SharedPreferences;

import androidx.lifecycle.a1;

/**
 * Plain field writes; the factory is stored in modelFactory and nothing is validated.
 */
public abstract class EOBActivityMembersInjector {
  public static void injectViewModelFactory(EOBActivity instance, a1.c viewModelFactory) {
    instance.modelFactory = viewModelFactory;
  }

  public static void injectPreferences(EOBActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
