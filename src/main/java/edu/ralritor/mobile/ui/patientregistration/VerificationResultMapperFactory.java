/*
 * The factory is a lazily created singleton in InstanceHolder but keeps no state of its own. Each
 * get() constructs a separate VerificationResultMapper through newInstance().
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies VerificationResultMapper: create() returns the shared factory, and get() returns a new
 * mapper.
 */
public final class VerificationResultMapperFactory implements Factory<VerificationResultMapper> {
  @Override
  public VerificationResultMapper get() {
    return newInstance();
  }

  public static VerificationResultMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static VerificationResultMapper newInstance() {
    return new VerificationResultMapper();
  }

  public static final class InstanceHolder {
    public static final VerificationResultMapperFactory INSTANCE = new VerificationResultMapperFactory();

    private InstanceHolder() {
    }

    /**
     * Returns the same INSTANCE on every call; the field is also public, so callers can read it
     * directly.
     */
    public static VerificationResultMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
