package com.brivitra.patientengagement.core.component;

/** A component host shown as a popup, whose close button a fragment may hold back. */
public interface IComponentHostPopup extends IComponentHost {

    void disableCloseButton();

    void reenableCloseButton();
}
