/*
 * Supplies PatientIdentifierMapper objects through one shared factory instance, because the mapper
 * needs no dependencies and the factory holds no state.
 */
package edu.ralritor.mobile.ui.bookappointment;

import dagger.internal.Factory;

public final class PatientIdentifierMapperFactory implements Factory<PatientIdentifierMapper> {
  @Override
  public PatientIdentifierMapper get() {
    // Returns a new mapper on each call, not a shared one.
    return newInstance();
  }

  public static PatientIdentifierMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static PatientIdentifierMapper newInstance() {
    return new PatientIdentifierMapper();
  }

  /**
   * The JVM initializes this holder only when it is first used, so INSTANCE is created lazily and
   * only once.
   */
  public static final class InstanceHolder {
    public static final PatientIdentifierMapperFactory INSTANCE = new PatientIdentifierMapperFactory();

    private InstanceHolder() {}

    public static PatientIdentifierMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
