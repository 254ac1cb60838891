package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies PatientInfoModelMapper through one shared factory, with a new mapper on each get().
 */
public final class VerificationStateFactory implements Factory<PatientInfoModelMapper> {
  @Override
  public PatientInfoModelMapper get() {
    return newInstance();
  }

  public static VerificationStateFactory create() {
    return InstanceHolder.getInstance();
  }

  public static PatientInfoModelMapper newInstance() {
    return new PatientInfoModelMapper();
  }

  public static final class InstanceHolder {
    public static final VerificationStateFactory INSTANCE = new VerificationStateFactory();

    private InstanceHolder() {
    }

    public static VerificationStateFactory getInstance() {
      return INSTANCE;
    }
  }
}
