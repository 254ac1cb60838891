package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderDetailMembersInjector {
  /**
   * Direct field assignment; the target field must remain non-private.
   */
  public static void injectViewModelFactory(ServiceDetailsFragment instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
