/*
 * Gives Dagger AnswerInfoModelMapper objects. The mapper takes no dependencies, so create() always
 * returns one shared factory, while get() builds a fresh mapper each time.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

public final class AnswerInfoModelMapperFactory implements Factory<AnswerInfoModelMapper> {
  @Override
  public AnswerInfoModelMapper get() {
    return newInstance();
  }

  public static AnswerInfoModelMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static AnswerInfoModelMapper newInstance() {
    return new AnswerInfoModelMapper();
  }

  /**
   * Initialization of the holder class makes the shared factory once, on first use.
   */
  public static final class InstanceHolder {
    public static final AnswerInfoModelMapperFactory INSTANCE = new AnswerInfoModelMapperFactory();

    private InstanceHolder() {
    }

    public static AnswerInfoModelMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
