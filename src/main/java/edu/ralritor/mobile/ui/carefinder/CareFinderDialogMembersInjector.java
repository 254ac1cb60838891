package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderDialogMembersInjector {
  /**
   * Assigns the factory directly, with no null check or validation.
   */
  public static void injectViewModelFactory(CompareCareOptionsFragment instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
