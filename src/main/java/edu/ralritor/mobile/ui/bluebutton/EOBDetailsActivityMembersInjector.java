/*
 * Writes the given view model factory into an EOBDetailsActivity's eOBModelFactory field,
 * replacing any earlier value without a null check.
 */
package edu.ralritor.mobile.ui.bluebutton;

import androidx.lifecycle.ViewModelProvider;

public abstract class EOBDetailsActivityMembersInjector {
  public static void injectEobModelFactory(EOBDetailsActivity instance,
      ViewModelProvider.Factory eobModelFactory) {
    instance.eOBModelFactory = eobModelFactory;
  }
}
