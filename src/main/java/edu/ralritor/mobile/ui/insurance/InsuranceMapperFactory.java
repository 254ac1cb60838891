/*
 * Gives Dagger InsuranceMapper objects. The mapper has no dependencies, so one shared factory
 * serves every request, and each get() builds a new mapper.
 */
package edu.ralritor.mobile.ui.insurance;

import dagger.internal.Factory;

public final class InsuranceMapperFactory implements Factory<InsuranceMapper> {
  @Override
  public InsuranceMapper get() {
    return newInstance();
  }

  public static InsuranceMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static InsuranceMapper newInstance() {
    return new InsuranceMapper();
  }

  /**
   * The holder class is initialized only on first use, so the shared factory is made when create()
   * is first called.
   */
  public static final class InstanceHolder {
    public static final InsuranceMapperFactory INSTANCE = new InsuranceMapperFactory();

    private InstanceHolder() {
    }

    public static InsuranceMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
