package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderDetailsMembersInjector {
  /**
   * Plain field write; the target field must remain package-visible.
   */
  public static void injectViewModelFactory(SymptomDetailsFragment instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
