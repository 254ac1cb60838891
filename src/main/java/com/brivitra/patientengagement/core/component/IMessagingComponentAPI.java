package com.brivitra.patientengagement.core.component;

import com.brivitra.patientengagement.core.session.PatientContext;

/** The messaging component. */
public interface IMessagingComponentAPI extends IComponentAPI {

    /** A provider a message can be written to. */
    interface IMessageProvider {
        String getId();

        String getName();
    }

    boolean hasAccessForMOMessages(PatientContext patientContext);
}
