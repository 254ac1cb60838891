/*
 * create() returns the single factory stored in InstanceHolder, and get() delegates to
 * newInstance(), which builds the mapper with its no-argument constructor.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies VerificationQuestionsModelMapper, and each get() yields a distinct instance.
 */
public final class VerificationQuestionsModelMapperFactory implements Factory<VerificationQuestionsModelMapper> {
  @Override
  public VerificationQuestionsModelMapper get() {
    return newInstance();
  }

  public static VerificationQuestionsModelMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static VerificationQuestionsModelMapper newInstance() {
    return new VerificationQuestionsModelMapper();
  }

  public static final class InstanceHolder {
    public static final VerificationQuestionsModelMapperFactory INSTANCE = new VerificationQuestionsModelMapperFactory();

    private InstanceHolder() {
    }

    public static VerificationQuestionsModelMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
