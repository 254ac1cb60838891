package edu.ralritor.mobile.ui.bluebutton;

import androidx.lifecycle.a1;

/**
 * Writes the factory into eobModelFactory directly, with no null check.
 */
public abstract class EOBDetailsActivityMembersInjector {
  public static void injectEobModelFactory(EOBDetailsActivity instance,
      a1.c eobModelFactory) {
    instance.eobModelFactory = eobModelFactory;
  }
}
