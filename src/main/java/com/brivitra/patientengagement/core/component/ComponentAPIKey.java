package com.brivitra.patientengagement.core.component;

/** The keys under which the components' APIs are registered. */
public enum ComponentAPIKey {
    Application,
    Authentication,
    MyChartRef,
    HomePage,
    Onboarding,
    DeepLinkManager,
    MyChartNow,
    Messages,
    Visits,
    ToDo,
    InfectionControl
}
