/*
 * Turns a list of domain Speciality objects into SpecialityModel objects with the same ID and
 * name, keeping source order; an empty input gives an empty list. The speciality's specialtyID is
 * stored under the name specialtyId.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.Speciality

internal class SpecialityMapper {

    fun mapSpecialities(specialities: List<Speciality>): List<SpecialityModel> {
        val newSpecialities = ArrayList<SpecialityModel>()
        for (speciality in specialities) {
            newSpecialities.add(SpecialityModel(
                specialtyId = speciality.specialtyID,
                specialtyName = speciality.specialtyName))
        }
        return newSpecialities
    }
}
