package com.brivitra.patientengagement.core.component;

/** The visits component: the query-string parameter names its past-visit details page takes. */
public interface IVisitsComponentAPI extends IComponentAPI {

    String getMOPastVisitDetailsModeQSP();

    String getMOPastVisitDetailsIsExternalQSP();
}
