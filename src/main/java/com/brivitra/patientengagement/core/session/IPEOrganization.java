package com.brivitra.patientengagement.core.session;

/** The organisation a session belongs to. */
public interface IPEOrganization {

    String getOrgId();

    String getIdentifier();

    String getWebsiteName();

    String getMyChartBrandName();

    IPETheme getTheme();

    boolean isFeatureAvailable(SupportedFeature feature);
}
