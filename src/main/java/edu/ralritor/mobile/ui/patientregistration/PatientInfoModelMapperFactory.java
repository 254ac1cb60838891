/*
 * create() hands out one shared factory from InstanceHolder, while get() defers to newInstance(),
 * so every call yields a separate PatientInfoModelMapper.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies PatientInfoModelMapper through one shared factory, with a new mapper on each get().
 */
public final class PatientInfoModelMapperFactory implements Factory<PatientInfoModelMapper> {
  @Override
  public PatientInfoModelMapper get() {
    return newInstance();
  }

  public static PatientInfoModelMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static PatientInfoModelMapper newInstance() {
    return new PatientInfoModelMapper();
  }

  public static final class InstanceHolder {
    /**
     * The holder class is initialised only on first access, and the JVM runs that initialisation
     * once, so concurrent callers get the same factory.
     */
    public static final PatientInfoModelMapperFactory INSTANCE = new PatientInfoModelMapperFactory();

    /**
     * The private constructor keeps the holder from being instantiated; only its static field and
     * getter are used.
     */
    private InstanceHolder() {
    }

    public static PatientInfoModelMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
