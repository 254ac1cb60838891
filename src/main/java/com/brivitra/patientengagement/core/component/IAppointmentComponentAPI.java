package com.brivitra.patientengagement.core.component;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

/** The appointments component. */
public interface IAppointmentComponentAPI extends IComponentAPI {

    /** A provider appointments can be scheduled with. */
    interface IAppointmentProvider {
        String getProviderID();

        /** Whether the provider id is the encrypted form. */
        boolean isIdEncrypted();

        /** Whether appointments with the provider can be scheduled directly. */
        boolean canDirectSchedule();

        /** The organization the provider works for. */
        PEOrganizationInfo getPEOrganization();

        /** The organization messages to the provider go through. */
        PEOrganizationInfo getPEOrganizationForMessage();
    }
}
