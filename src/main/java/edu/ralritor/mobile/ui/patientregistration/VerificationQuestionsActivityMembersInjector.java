/*
 * Static setters that write a ViewModelProvider.Factory and a VerificationQuestionsAdapter into a
 * VerificationQuestionsActivity.
 */
package edu.ralritor.mobile.ui.patientregistration;

import androidx.lifecycle.ViewModelProvider;

public abstract class VerificationQuestionsActivityMembersInjector {
  public VerificationQuestionsActivityMembersInjector() {
  }

  public static void injectViewModelFactory(VerificationQuestionsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The adapter arrives as questionsPresenter but is stored in the questionAdapter field.
   */
  public static void injectQuestionsPresenter(VerificationQuestionsActivity instance,
      VerificationQuestionsAdapter questionsPresenter) {
    instance.questionAdapter = questionsPresenter;
  }
}
