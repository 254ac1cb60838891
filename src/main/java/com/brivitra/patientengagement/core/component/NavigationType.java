package com.brivitra.patientengagement.core.component;

/** How a component fragment was reached, so the host can pick the transition and back behaviour. */
public enum NavigationType {
    NEW_WORKFLOW,
    /** Replaces everything the host shows. */
    REPLACEMENT,
    /** Goes one level deeper; back returns to the previous fragment. */
    DRILLDOWN,
    /** A small informational page, in a popup where the screen is large enough. */
    INFORMATION_POPOVER,
    ALERT
}
