package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * A single shared factory: create() returns the same object, and get() makes a new
 * CityStateCountyInfoMapper.
 */
public final class PatientDetailsFactory implements Factory<CityStateCountyInfoMapper> {
  @Override
  public CityStateCountyInfoMapper get() {
    return newInstance();
  }

  public static PatientDetailsFactory create() {
    return InstanceHolder.getInstance();
  }

  public static CityStateCountyInfoMapper newInstance() {
    return new CityStateCountyInfoMapper();
  }

  public static final class InstanceHolder {
    public static final PatientDetailsFactory INSTANCE = new PatientDetailsFactory();

    private InstanceHolder() {
    }

    public static PatientDetailsFactory getInstance() {
      return INSTANCE;
    }
  }
}
