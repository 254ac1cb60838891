/*
 * Maps one remote specialty entry to the domain Speciality model, copying its specialtyID and
 * specialtyName unchanged.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.SpecialityEntity
import edu.ralritor.mobile.domain.model.Speciality

class SpecialityMapper {

    fun toSpeciality(specialityEntity: SpecialityEntity): Speciality {
        return Speciality(
            specialtyID = specialityEntity.specialtyID,
            specialtyName = specialityEntity.specialtyName
        )
    }
}
