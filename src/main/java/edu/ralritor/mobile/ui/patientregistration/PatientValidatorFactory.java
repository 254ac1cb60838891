package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * create() always hands back INSTANCE, yet every get() constructs a fresh
 * CreatedPatientInfoMapper.
 */
public final class PatientValidatorFactory implements Factory<CreatedPatientInfoMapper> {
  @Override
  public CreatedPatientInfoMapper get() {
    return newInstance();
  }

  public static PatientValidatorFactory create() {
    return InstanceHolder.getInstance();
  }

  public static CreatedPatientInfoMapper newInstance() {
    return new CreatedPatientInfoMapper();
  }

  public static final class InstanceHolder {
    public static final PatientValidatorFactory INSTANCE = new PatientValidatorFactory();

    private InstanceHolder() {
    }

    public static PatientValidatorFactory getInstance() {
      return INSTANCE;
    }
  }
}
