/*
 * Supplies MyChartSecurityQuestionsModelMapper through the Factory interface without any
 * dependencies. get() goes through newInstance(), which calls the mapper's no-argument
 * constructor, so callers needing one mapper should keep the result.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies MyChartSecurityQuestionsModelMapper. The factory itself is a shared singleton, but the
 * mapper it returns is not.
 */
public final class MyChartSecurityQuestionsModelMapperFactory implements Factory<MyChartSecurityQuestionsModelMapper> {
  @Override
  public MyChartSecurityQuestionsModelMapper get() {
    return newInstance();
  }

  public static MyChartSecurityQuestionsModelMapperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static MyChartSecurityQuestionsModelMapper newInstance() {
    return new MyChartSecurityQuestionsModelMapper();
  }

  /**
   * This class is initialised only when getInstance() is first called, so INSTANCE is created
   * lazily and just once.
   */
  public static final class InstanceHolder {
    public static final MyChartSecurityQuestionsModelMapperFactory INSTANCE = new MyChartSecurityQuestionsModelMapperFactory();

    private InstanceHolder() {
    }

    public static MyChartSecurityQuestionsModelMapperFactory getInstance() {
      return INSTANCE;
    }
  }
}
