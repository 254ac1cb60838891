package com.brivitra.patientengagement.core.component;

/** The appointments component. */
public interface IAppointmentComponentAPI extends IComponentAPI {

    /** A provider appointments can be scheduled with. */
    interface IAppointmentProvider {
    }
}
