package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

/**
 * Supplies MyChartSecurityQuestionsModelMapper. The factory itself is a shared singleton, but the
 * mapper it returns is not.
 */
public final class PatientCredentialsFactory implements Factory<MyChartSecurityQuestionsModelMapper> {
  @Override
  public MyChartSecurityQuestionsModelMapper get() {
    return newInstance();
  }

  public static PatientCredentialsFactory create() {
    return InstanceHolder.getInstance();
  }

  public static MyChartSecurityQuestionsModelMapper newInstance() {
    return new MyChartSecurityQuestionsModelMapper();
  }

  public static final class InstanceHolder {
    public static final PatientCredentialsFactory INSTANCE = new PatientCredentialsFactory();

    private InstanceHolder() {
    }

    public static PatientCredentialsFactory getInstance() {
      return INSTANCE;
    }
  }
}
