package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies VerificationQuestionsModelMapper, and each get() yields a distinct instance.
 */
public final class VerificationResultFactory implements Factory<VerificationQuestionsModelMapper> {
  @Override
  public VerificationQuestionsModelMapper get() {
    return newInstance();
  }

  public static VerificationResultFactory create() {
    return InstanceHolder.getInstance();
  }

  public static VerificationQuestionsModelMapper newInstance() {
    return new VerificationQuestionsModelMapper();
  }

  public static final class InstanceHolder {
    public static final VerificationResultFactory INSTANCE = new VerificationResultFactory();

    private InstanceHolder() {
    }

    public static VerificationResultFactory getInstance() {
      return INSTANCE;
    }
  }
}
