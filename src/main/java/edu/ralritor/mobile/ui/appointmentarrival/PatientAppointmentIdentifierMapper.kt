/*
 * Builds an AppointmentArrivalAttributes from a PatientAppointmentIdentifierModel. It copies the
 * patient id and type and the contact id and type, each into the field of the same name, with no
 * checks or changes.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalAttributes

class PatientAppointmentIdentifierMapper {

    fun toPatientAppointmentIdentifier(patientAppointmentIdentifierModel: PatientAppointmentIdentifierModel): AppointmentArrivalAttributes {

        return AppointmentArrivalAttributes(
            patientId = patientAppointmentIdentifierModel.patientId,
            patientIDType = patientAppointmentIdentifierModel.patientIDType,
            contactId = patientAppointmentIdentifierModel.contactId,
            contactIdType = patientAppointmentIdentifierModel.contactIdType
        )
    }
}
