package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.DoctorBySpeciality
import edu.ralritor.mobile.domain.model.DoctorSearch
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Invocation pipeline (our current req/res) to
 * bring together the result of doctor search and doctor by speciality by adding
 * the first slot of the doctor by speciality with the same NPI to each doctor from search
 */
class ProviderMatchingFunction (
        private val doctorBySpeciality: DoctorBySpeciality
) : (DoctorSearch) -> SingleSource<*> {
    /**
     * Changes each searched doctor in place. A doctor with no matching NPI keeps its current
     * firstSlot, and an empty search returns unchanged.
     */
    override operator fun invoke(it: DoctorSearch): SingleSource<*> {
        for (doctor in it.doctors) {
            val specialityModel = doctorBySpeciality
            val doctors = specialityModel.doctors.filter {
                it.providerNPIID == doctor.npi
            }
            if (doctors.isNotEmpty()) {
                // When several speciality doctors share the NPI, the one listed first wins.
                doctor.firstSlot = doctors[0].slot
            }
        }
        return Single.just(it)
    }
}
