package com.brivitra.patientengagement.core.component;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;

/** The messaging component. */
public interface IMessagingComponentAPI extends IComponentAPI {

    /** A provider a message can be written to. */
    interface IMessageProvider {
        String getId();

        String getName();

        /** The organization a message to this provider goes to. */
        IOrganizationInfo getPEOrganizationForMessage();
    }

    boolean hasAccessForMOMessages(PatientContext patientContext);
}
