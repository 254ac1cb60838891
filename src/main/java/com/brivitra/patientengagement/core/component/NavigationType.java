package com.brivitra.patientengagement.core.component;

/** How a component fragment was reached, so the host can pick the transition and back behaviour. */
public enum NavigationType {
    NEW_WORKFLOW,
    ALERT
}
