package edu.ralritor.mobile.ui.termscondition;

import android.content.SharedPreferences;

// Injects preferences into TermsActivity.
public abstract class TermsActivityPreferencesInjector {

  // Injects preferences into activity.
  public static void injectPreferences(TermsActivity activity,
                                       SharedPreferences preferences) {
      // No null check is made, so a null preferences object is stored as given.
      activity.preference = preferences;
  }
}
