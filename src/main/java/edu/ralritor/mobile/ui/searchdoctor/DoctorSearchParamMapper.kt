/*
 * Copies a UI-layer DoctorSearchParamModel into the domain DoctorSearchParam field by field, so a
 * search built on screen reaches the domain layer as entered.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.DoctorSearchParam

class DoctorSearchParamMapper {
    /**
     * No field is converted, trimmed or defaulted here, so a field added to either class must also
     * be wired in by hand.
     */
    fun map(searchParamEntity: DoctorSearchParamModel): DoctorSearchParam {
        return DoctorSearchParam(
            firstName = searchParamEntity.firstName,
            lastName = searchParamEntity.lastName,
            gender = searchParamEntity.gender,
            speciality = searchParamEntity.speciality,
            zipCode = searchParamEntity.zipCode,
            offset = searchParamEntity.offset,
            npis = searchParamEntity.npis,
        maxResult = searchParamEntity.maxResult,
        isFromCOVIDFlow = searchParamEntity.isFromCOVIDFlow
        )
    }
}
