/*
 * Supplies CreatedPatientInfoMapper through the Factory interface with no dependencies. get()
 * forwards to newInstance(), which calls the no-argument constructor.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * create() always hands back INSTANCE, yet every get() constructs a fresh
 * CreatedPatientInfoMapper.
 */
public final class CreatedPatientInfoMapperFactory implements Factory<CreatedPatientInfoMapper> {
  @Override
  public CreatedPatientInfoMapper get() {
    return newInstance();
  }

  public static CreatedPatientInfoMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static CreatedPatientInfoMapper newInstance() {
    return new CreatedPatientInfoMapper();
  }

  /**
   * The JVM initialises this nested class on the first getInstance() call, which builds INSTANCE
   * exactly once.
   */
  public static final class InstanceHolder {
    public static final CreatedPatientInfoMapperFactory INSTANCE = new CreatedPatientInfoMapperFactory();

    private InstanceHolder() {
    }

    public static CreatedPatientInfoMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
