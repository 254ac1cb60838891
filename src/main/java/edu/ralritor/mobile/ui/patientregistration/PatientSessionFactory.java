package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies VerificationResultMapper: create() returns the shared factory, and get() returns a new
 * mapper.
 */
public final class PatientSessionFactory implements Factory<VerificationResultMapper> {
  @Override
  public VerificationResultMapper get() {
    return newInstance();
  }

  public static PatientSessionFactory create() {
    return InstanceHolder.getInstance();
  }

  public static VerificationResultMapper newInstance() {
    return new VerificationResultMapper();
  }

  public static final class InstanceHolder {
    public static final PatientSessionFactory INSTANCE = new PatientSessionFactory();

    private InstanceHolder() {
    }

    public static PatientSessionFactory getInstance() {
      return INSTANCE;
    }
  }
}
