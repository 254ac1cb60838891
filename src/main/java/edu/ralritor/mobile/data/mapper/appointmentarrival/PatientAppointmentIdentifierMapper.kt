/*
 * Turns domain AppointmentArrivalAttributes into the remote PatientAppointmentIdentifierEntity.
 * Only four fields are copied, one to one, with no checks or conversion: patient id, patient id
 * type, contact id and contact id type.
 */
package edu.ralritor.mobile.data.mapper.appointmentarrival

import edu.ralritor.mobile.data.remote.model.patientappointment.PatientAppointmentIdentifierEntity
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalAttributes

class PatientAppointmentIdentifierMapper {
    fun toEntity(patientAppointmentIdentifier: AppointmentArrivalAttributes): PatientAppointmentIdentifierEntity {
        return PatientAppointmentIdentifierEntity(
                patientId = patientAppointmentIdentifier.patientId,
                patientIDType = patientAppointmentIdentifier.patientIDType,
                contactId = patientAppointmentIdentifier.contactId,
                contactIdType = patientAppointmentIdentifier.contactIdType
        )
    }


}
