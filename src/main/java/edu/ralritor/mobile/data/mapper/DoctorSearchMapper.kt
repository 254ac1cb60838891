/*
 * Converts a remote doctor-search response into the domain DoctorSearch. The paging data is copied
 * into a CurrentResultSet, and each remote doctor becomes a Doctor whose nested lists are rebuilt
 * element by element: addresses, specialities, hospital memberships, board certifications,
 * languages, education affiliations and insurance plans. Doctors keep the order of the response,
 * and a null nested list becomes an empty one. Plans whose subName is exactly "Referral Contract"
 * are dropped.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import edu.ralritor.mobile.domain.model.CurrentResultSet
import edu.ralritor.mobile.domain.model.Doctor
import edu.ralritor.mobile.domain.model.Doctor.Address as Address2
import edu.ralritor.mobile.domain.model.Doctor.BoardCert
import edu.ralritor.mobile.domain.model.Doctor.EducationAffiliation
import edu.ralritor.mobile.domain.model.Doctor.HospitalMember
import edu.ralritor.mobile.domain.model.Doctor.InsurancePlan
import edu.ralritor.mobile.domain.model.Doctor.Language as Language2
import edu.ralritor.mobile.domain.model.DoctorSearch
import edu.ralritor.mobile.domain.model.Speciality

class DoctorSearchMapper {
    fun toDoctorSearch(doctorSearchEntity: DoctorSearchEntity): DoctorSearch {
        val searchDoctors = ArrayList<Doctor>()
        // Paging fields are copied without change; nothing here checks that pageNumber,
        // previousPage or nextPage agree with each other or with totalRecords.
        val currentResultSet = CurrentResultSet(
            totalRecords = doctorSearchEntity.currentResultSet.totalRecords,
            pageNumber = doctorSearchEntity.currentResultSet.pageNumber,
            previousPage = doctorSearchEntity.currentResultSet.previousPage,
            nextPage = doctorSearchEntity.currentResultSet.nextPage,
        )
        // One Doctor is appended per remote entry, so the result has as many doctors as
        // doctorRemotes and keeps their order.
        doctorSearchEntity.doctorRemotes.forEach {

            val addresses = ArrayList<Address2>()
            // The safe call skips a null addresses list and leaves an empty ArrayList; the same
            // holds for each nested list below.
            it.addresses?.forEach { address ->
                addresses.add(
                    Address2(
                        address1 = address.address1,
                        address2 = address.address2,
                        city = address.city,
                        state = address.state,
                        zipCode = address.zipCode,
                        phone = address.phone,
                        fax = address.fax,
                    )
                )
            }

            val specialities = ArrayList<Speciality>()
            it.specialities?.forEach { speciality ->
                specialities.add(
                    Speciality(
                        specialtyID = speciality.specialtyID,
                        specialtyName = speciality.specialtyName,
                    )
                )
            }

            val hospitalMembers = ArrayList<HospitalMember>()
            it.hospitalMembers?.forEach { member ->
                hospitalMembers.add(
                    HospitalMember(
                        hospital = member.hospital,
                    )
                )
            }

            val boardCerts = ArrayList<BoardCert>()
            it.boardCerts?.forEach { cert ->
                boardCerts.add(
                    BoardCert(
                        cert = cert.cert,
                    )
                )
            }

            val languages = ArrayList<Language2>()
            it.languages?.forEach { language ->
                languages.add(
                    Language2(
                        language = language.language,
                    )
                )
            }

            val educationAffiliations = ArrayList<EducationAffiliation>()
            it.educationAffiliations?.forEach { affiliation ->
                educationAffiliations.add(
                    EducationAffiliation(
                        hospitalName = affiliation.hospitalName,
                        affiliationType = affiliation.affiliationType,
                        specialty = affiliation.specialty,
                    )
                )
            }

            // Referral contract plans are not shown
            val insurancePlans = ArrayList<InsurancePlan>()
            it.insurancePlans?.forEach { plan ->
                if (plan.subName != "Referral Contract"){
                    insurancePlans.add(
                        InsurancePlan(
                            insurancePlanName = plan.insurancePlanName,
                            subName = plan.subName,
                        )
                    )
                }

            }


            // A null title becomes an empty string. The unnamed null is a positional argument, so
            // it fills whatever constructor parameter comes right after insurancePlans; reordering
            // Doctor's parameters would move it.
            val doctor = Doctor(
                firstName = it.firstName,
                lastName = it.lastName,
                displayName = it.displayName,
                npi = it.npi,
                email = it.email,
                gender = it.gender,
                title = it.title ?: "",
                imageUrl = it.imageUrl,
                employer = it.employer,
                addresses = addresses,
                specialities = specialities,
                hospitalMembers = hospitalMembers,
                boardCerts = boardCerts,
                languages = languages,
                educationAffiliations = educationAffiliations,
                insurancePlans = insurancePlans,
                null,
                videoVisitEnabled = it.videoVisitEnabled
            )
            searchDoctors.add(doctor)
        }
        // The result pairs the built doctors with the paging info from the response, not with a
        // count of the mapped list.
        return DoctorSearch(searchDoctors,currentResultSet)
    }
}
