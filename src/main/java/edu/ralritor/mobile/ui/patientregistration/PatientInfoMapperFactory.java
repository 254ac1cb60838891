/*
 * Supplies PatientInfoMapper objects to Dagger. create() hands back one shared factory, and each
 * get() or newInstance() call constructs a separate mapper.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

public final class PatientInfoMapperFactory implements Factory<PatientInfoMapper> {
  @Override
  public PatientInfoMapper get() {
    return newInstance();
  }

  public static PatientInfoMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static PatientInfoMapper newInstance() {
    return new PatientInfoMapper();
  }

  /**
   * The instance is made when this class is first touched, not when the outer factory loads.
   */
  public static final class InstanceHolder {
    public static final PatientInfoMapperFactory INSTANCE = new PatientInfoMapperFactory();

    private InstanceHolder() {
    }

    public static PatientInfoMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
