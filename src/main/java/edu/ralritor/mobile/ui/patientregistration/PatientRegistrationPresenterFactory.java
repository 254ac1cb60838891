package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Kept as one shared factory because it holds no state, yet every get() still returns a new
 * AnswerInfoModelMapper.
 */
public final class PatientRegistrationPresenterFactory implements Factory<AnswerInfoModelMapper> {
  @Override
  public AnswerInfoModelMapper get() {
    return newInstance();
  }

  public static PatientRegistrationPresenterFactory create() {
    return InstanceHolder.getInstance();
  }

  public static AnswerInfoModelMapper newInstance() {
    return new AnswerInfoModelMapper();
  }

  public static final class InstanceHolder {
    public static final PatientRegistrationPresenterFactory INSTANCE = new PatientRegistrationPresenterFactory();

    private InstanceHolder() {
    }

    public static PatientRegistrationPresenterFactory getInstance() {
      return INSTANCE;
    }
  }
}
