package edu.ralritor.mobile.ui.patientregistration;

import androidx.lifecycle.a1;

public abstract class VerificationQuestionsActivityMembersInjector {
  public VerificationQuestionsActivityMembersInjector() {
  }

  public static void injectViewModelFactory(VerificationQuestionsActivity instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The questionsPresenter field has type VerificationQuestionsAdapter. The two setters are
   * independent and can run in either order.
   */
  public static void injectQuestionsPresenter(VerificationQuestionsActivity instance,
      VerificationQuestionsAdapter questionsPresenter) {
    instance.questionsPresenter = questionsPresenter;
  }
}
