/*
 * Turns the remote by-speciality response into the domain DoctorBySpeciality by copying each
 * entry's provider, date, time, slot, department and visit-type fields into a DoctorTimeSlot.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.DoctorBySpecialityEntity
import edu.ralritor.mobile.domain.model.DoctorBySpeciality
import edu.ralritor.mobile.domain.model.DoctorBySpeciality.Doctor as DoctorTimeSlot

class DoctorsBySpecialityMapper {
    fun toDoctorsBySpeciality(doctorsBySpecialityEntity: DoctorBySpecialityEntity):DoctorBySpeciality{
        val doctorTimeSlots = ArrayList<DoctorTimeSlot>()
        // Every entry is kept in response order; no filtering, sorting or de-duplication of slots
        // happens here.
        doctorsBySpecialityEntity.doctors.forEach {
            doctorTimeSlots.add(
                DoctorTimeSlot(
                    providerID = it.providerID,
                    date = it.date,
                    time = it.time,
                    slot = it.slot,
                    departmentID = it.departmentID,
                    providerNPIID = it.providerNPIID,
                    visitTypeID = it.visitTypeID
                )
            )
        }
       return DoctorBySpeciality(doctorTimeSlots)
    }
}
