/*
 * Converts care-team doctors between CareTeamEntity.Doctor and DoctorModel in both directions, and
 * builds a fresh copy of a whole CareTeamEntity. Each of the three methods rebuilds every nested
 * list element by element into new lists, keeping their order. Each also drops insurance plans
 * whose subName is exactly "Referral Contract". On the entity side, null nested lists become empty
 * lists. The methods differ on a missing employer: the two conversions force it with !! and throw,
 * while the copy substitutes an empty string.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.ui.searchdoctor.DoctorModel
import edu.ralritor.mobile.ui.searchdoctor.SpecialityModel

class DoctorMapper {

    /**
     * Returns one DoctorModel per input doctor, in order; an empty input gives an empty list.
     * Every model gets false, null and null in the three slots before videoVisitEnabled, whatever
     * the entity holds.
     */
    fun toDoctorModels(doctor: List<CareTeamEntity.Doctor>) = mutableListOf<DoctorModel>().apply {
        doctor.forEach {

            val addresses = mutableListOf<DoctorModel.Address>().apply {
                // A null addresses list yields an empty list rather than null; the other nested
                // lists below follow the same rule.
                it.addresses?.forEach { a ->
                    add(
                        DoctorModel.Address(
                            a.address1,
                            a.address2,
                            a.city,
                            a.state,
                            a.zipCode,
                            a.phone,
                            a.fax
                        )
                    )
                }
            }

            val specialities = mutableListOf<SpecialityModel>().apply {
                it.specialties?.forEach { s -> add(SpecialityModel(s.specialtyId, s.specialtyName)) }
            }

            val hospitalMembers = mutableListOf<DoctorModel.HospitalMember>().apply {
                it.hospitalMembers?.forEach { h -> add(DoctorModel.HospitalMember(h.hospital)) }
            }

            val boardCerts = mutableListOf<DoctorModel.BoardCert>().apply {
                it.boardCerts?.forEach { b -> add(DoctorModel.BoardCert(b.cert)) }
            }

            val languages = mutableListOf<DoctorModel.Language>().apply {
                it.languages?.forEach { l -> add(DoctorModel.Language(l.language)) }
            }

            val educationAffiliations = mutableListOf<DoctorModel.EducationAffiliation>().apply {
                it.educationAffiliations?.forEach { e ->
                    add(
                        DoctorModel.EducationAffiliation(
                            e.hospitalName, e.affiliationType, e.specialty
                        )
                    )
                }
            }

            // A plan is kept unless its subName equals "Referral Contract" exactly, so another
            // capitalisation or spacing is kept. For a doctor with plans whose subNames are "HMO"
            // and "Referral Contract", only the HMO plan reaches the model.
            val insurancePlans = mutableListOf<DoctorModel.InsurancePlan>().apply {
                it.insurancePlans?.forEach { i ->
                    if (i.subName != "Referral Contract") {
                        add(DoctorModel.InsurancePlan(i.insurancePlanName, i.subName))
                    }
                }
            }

            add(
                DoctorModel(
                    it.firstName,
                    it.lastName,
                    it.displayName,
                    it.NPI,
                    it.email,
                    it.gender,
                    it.title,
                    it.imageUrl,
                    it.employer!!,
                    addresses,
                    specialities,
                    hospitalMembers,
                    boardCerts,
                    languages,
                    educationAffiliations,
                    insurancePlans,
                    false,
                    null,
                    null,
                    it.videoVisitEnabled
                )
            )
        }
    }

    /**
     * Builds a new CareTeamEntity from new Doctor objects, new nested lists and new element
     * objects, so the copy's lists can be changed without touching the original's. The result
     * set's total records, page number, previous page and next page are placed in a new ResultSet.
     * The copy is not exact: referral-contract plans are dropped, null nested lists become empty,
     * and a null title or employer becomes an empty string.
     */
    fun copyCareTeam(careTeam: CareTeamEntity) = CareTeamEntity(
        mutableListOf<CareTeamEntity.Doctor>().apply {
            // careTeam.doctors is iterated without a null check, while each doctor's own lists
            // below are optional.
            careTeam.doctors.forEach { doctor ->

                val addresses = mutableListOf<CareTeamEntity.Doctor.Address>().apply {
                    doctor.addresses?.forEach { a ->
                        add(
                            CareTeamEntity.Doctor.Address(
                                a.address1,
                                a.address2,
                                a.city,
                                a.state,
                                a.zipCode,
                                a.phone,
                                a.fax
                            )
                        )
                    }
                }

                val specialities = mutableListOf<CareTeamEntity.Doctor.SpecialityModel>().apply {
                    doctor.specialties?.forEach { s ->
                        add(
                            CareTeamEntity.Doctor.SpecialityModel(
                                s.specialtyId, s.specialtyName
                            )
                        )
                    }
                }

                val hospitalMembers = mutableListOf<CareTeamEntity.Doctor.HospitalMember>().apply {
                    doctor.hospitalMembers?.forEach { h ->
                        add(CareTeamEntity.Doctor.HospitalMember(h.hospital))
                    }
                }

                val boardCerts = mutableListOf<CareTeamEntity.Doctor.BoardCert>().apply {
                    doctor.boardCerts?.forEach { b ->
                        add(CareTeamEntity.Doctor.BoardCert(b.cert))
                    }
                }

                val languages = mutableListOf<CareTeamEntity.Doctor.Language>().apply {
                    doctor.languages?.forEach { l ->
                        add(CareTeamEntity.Doctor.Language(l.language))
                    }
                }

                val educationAffiliations =
                    mutableListOf<CareTeamEntity.Doctor.EducationAffiliation>().apply {
                        doctor.educationAffiliations?.forEach { e ->
                            add(
                                CareTeamEntity.Doctor.EducationAffiliation(
                                    e.hospitalName, e.affiliationType, e.specialty
                                )
                            )
                        }
                    }

                val insurancePlans =
                    mutableListOf<CareTeamEntity.Doctor.InsurancePlan>().apply {
                        // The same referral filter applies here, so copyCareTeam can shrink a
                        // doctor's plan list; the copy holds no referral-contract plans even when
                        // the source did.
                        doctor.insurancePlans?.forEach { i ->
                            if (i.subName != "Referral Contract") {
                                add(CareTeamEntity.Doctor.InsurancePlan(i.insurancePlanName, i.subName))
                            }
                        }
                    }

                // Title and employer fall back to "" here instead of throwing, so this is the only
                // method that accepts a doctor with no employer.
                add(
                    CareTeamEntity.Doctor(
                        doctor.firstName,
                        doctor.lastName,
                        doctor.displayName,
                        doctor.NPI,
                        doctor.email,
                        doctor.gender,
                        doctor.title ?: "",
                        doctor.imageUrl,
                        doctor.employer ?: "",
                        addresses,
                        specialities,
                        hospitalMembers,
                        boardCerts,
                        languages,
                        educationAffiliations,
                        insurancePlans,
                        doctor.videoVisitEnabled
                    )
                )
            }
        },
        CareTeamEntity.ResultSet(
            careTeam.currentResultSet.totalRecords,
            careTeam.currentResultSet.pageNumber,
            careTeam.currentResultSet.previousPage,
            careTeam.currentResultSet.nextPage
        )
    )

    fun toDoctorEntities(doctor: List<DoctorModel>) = mutableListOf<CareTeamEntity.Doctor>().apply {
        doctor.forEach { d ->

            val addresses = mutableListOf<CareTeamEntity.Doctor.Address>().apply {
                d.addresses.forEach { a ->
                    add(
                        CareTeamEntity.Doctor.Address(
                            a.address1, a.address2, a.city, a.state, a.zipCode, a.phone, a.fax
                        )
                    )
                }
            }

            // A null specialty id or name becomes "", so a model converted to an entity and back
            // carries empty strings where it had nulls.
            val specialities = mutableListOf<CareTeamEntity.Doctor.SpecialityModel>().apply {
                d.specialities.forEach { s ->
                    add(
                        CareTeamEntity.Doctor.SpecialityModel(
                            s.specialtyId ?: "", s.specialtyName ?: ""
                        )
                    )
                }
            }

            val hospitalMembers = mutableListOf<CareTeamEntity.Doctor.HospitalMember>().apply {
                d.hospitalMembers.forEach { h ->
                    add(CareTeamEntity.Doctor.HospitalMember(h.hospital))
                }
            }

            val boardCerts = mutableListOf<CareTeamEntity.Doctor.BoardCert>().apply {
                d.boardCerts.forEach { b ->
                    add(CareTeamEntity.Doctor.BoardCert(b.cert))
                }
            }

            val languages = mutableListOf<CareTeamEntity.Doctor.Language>().apply {
                d.languages.forEach { l ->
                    add(CareTeamEntity.Doctor.Language(l.language))
                }
            }

            val educationAffiliations =
                mutableListOf<CareTeamEntity.Doctor.EducationAffiliation>().apply {
                    d.educationAffiliations.forEach { e ->
                        add(
                            CareTeamEntity.Doctor.EducationAffiliation(
                                e.hospitalName, e.affiliationType, e.specialty
                            )
                        )
                    }
                }

            val insurancePlans =
                mutableListOf<CareTeamEntity.Doctor.InsurancePlan>().apply {
                    // Filtering again means no entity produced here holds a referral-contract
                    // plan, even if a model was built elsewhere with one.
                    d.insurancePlans.forEach { i ->
                        if (i.subName != "Referral Contract") {
                            add(CareTeamEntity.Doctor.InsurancePlan(i.insurancePlanName, i.subName))
                        }
                    }
                }

            add(
                CareTeamEntity.Doctor(
                    d.firstName,
                    d.lastName,
                    d.displayName,
                    d.npi,
                    d.email,
                    d.gender,
                    d.title,
                    d.imageUrl,
                    d.employer!!,
                    addresses,
                    specialities,
                    hospitalMembers,
                    boardCerts,
                    languages,
                    educationAffiliations,
                    insurancePlans,
                    d.isVideoVisitEnabled
                )
            )
        }
    }
}
