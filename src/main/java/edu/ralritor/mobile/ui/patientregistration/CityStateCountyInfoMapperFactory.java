/*
 * Supplies CityStateCountyInfoMapper through the Factory interface without any dependencies: get()
 * delegates to newInstance(), which calls the mapper's no-argument constructor.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * A single shared factory: create() returns the same object, and get() makes a new
 * CityStateCountyInfoMapper.
 */
public final class CityStateCountyInfoMapperFactory implements Factory<CityStateCountyInfoMapper> {
  @Override
  public CityStateCountyInfoMapper get() {
    return newInstance();
  }

  public static CityStateCountyInfoMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static CityStateCountyInfoMapper newInstance() {
    return new CityStateCountyInfoMapper();
  }

  /**
   * The holder class is loaded on the first getInstance() call, so INSTANCE is built once and only
   * when needed.
   */
  public static final class InstanceHolder {
    public static final CityStateCountyInfoMapperFactory INSTANCE = new CityStateCountyInfoMapperFactory();

    private InstanceHolder() {
    }

    public static CityStateCountyInfoMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
