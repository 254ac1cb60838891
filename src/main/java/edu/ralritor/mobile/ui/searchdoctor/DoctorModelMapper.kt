package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.domain.model.Doctor
import edu.ralritor.mobile.domain.model.DoctorSearch

internal class DoctorModelMapper {

    /**
     * Paging values are copied field by field in the order totalRecords, pageNumber, previousPage,
     * nextPage. The error message passes through unchanged, so a result with an error still
     * carries whatever doctor list came with it.
     */
    fun toDoctorSearchModel(doctorSearch: DoctorSearch): DoctorSearchModel {
        val crs = doctorSearch.currentResultSet
        val crsModel =
                CurrentResultSet(
                        crs.totalRecords,
                        crs.pageNumber,
                        crs.previousPage,
                        crs.nextPage)

        return DoctorSearchModel(
                toDoctorModels(doctorSearch.doctors), crsModel, doctorSearch.errorMessage)
    }

    fun toDoctorModel(doctor: CareTeamEntity.Doctor): DoctorModel {
        // Every nested collection on the entity is nullable. A null one is skipped by ?.forEach
        // and leaves its list empty, so the model is always handed seven non-null lists.
        val address = ArrayList<DoctorModel.Address>()

        doctor.addresses?.forEach {
            address.add(DoctorModel.Address(
                    it.address1,
                    it.address2,
                    it.city,
                    it.state,
                    it.zipCode,
                    it.phone,
                    it.fax))
        }

        var specialityList = ArrayList<SpecialityModel>()
        doctor.specialties?.forEach {
            specialityList.add(SpecialityModel(it.specialtyId, it.specialtyName))

        }

        val hospitalList = ArrayList<DoctorModel.HospitalMember>()
        doctor.hospitalMembers?.forEach {
            hospitalList.add(DoctorModel.HospitalMember(it.hospital))
        }


        val boardCertsList = ArrayList<DoctorModel.BoardCert>()
        doctor.boardCerts?.forEach {
            boardCertsList.add(DoctorModel.BoardCert(it.cert))
        }

        val languageList = ArrayList<DoctorModel.Language>()
        doctor.languages?.forEach {
            languageList.add(DoctorModel.Language(it.language))
        }

        val educationAffs = ArrayList<DoctorModel.EducationAffiliation>()
        doctor.educationAffiliations?.forEach {
            educationAffs.add(DoctorModel.EducationAffiliation(
                    it.hospitalName, it.affiliationType, it.specialty))
        }

        val insurancePlanList = ArrayList<DoctorModel.InsurancePlan>()
        doctor.insurancePlans?.forEach {
            insurancePlanList.add(DoctorModel.InsurancePlan(it.insurancePlanName, it.subName))
        }

        return DoctorModel(doctor.firstName,
                doctor.lastName,
                doctor.displayName,
                doctor.NPI,
                doctor.email,
                doctor.gender,
                doctor.title,
                doctor.imageUrl,
                doctor.employer,
                address,
                specialityList,
                hospitalList,
                boardCertsList,
                languageList,
                educationAffs,
                insurancePlanList,
                false,
        null,
        null)
    }

    /**
     * Maps each domain Doctor, in input order, to one DoctorModel. An empty input yields an empty
     * list.
     */
    fun toDoctorModels(doctors: List<Doctor>): List<DoctorModel> {
        val doctorModels = ArrayList<DoctorModel>()

        doctors.forEach {
            val address = ArrayList<DoctorModel.Address>()
            // Domain collections are iterated without safe calls, unlike the entity path, so each
            // one is used as non-null.
            it.addresses.forEach {
                address.add(
                        DoctorModel.Address(
                                it.address1,
                                it.address2,
                                it.city,
                                it.state,
                                it.zipCode,
                                it.phone,
                                it.fax))
            }

            val specialityList = ArrayList<SpecialityModel>()
            it.specialities.forEach {
                specialityList.add(SpecialityModel(it.specialtyID, it.specialtyName))
            }

            val hospitalList = ArrayList<DoctorModel.HospitalMember>()
            it.hospitalMembers.forEach {
                hospitalList.add(DoctorModel.HospitalMember(it.hospital))
            }

            val boardCertsList = ArrayList<DoctorModel.BoardCert>()
            it.boardCerts.forEach {
                boardCertsList.add(DoctorModel.BoardCert(it.cert))
            }

            val languageList = ArrayList<DoctorModel.Language>()
            it.languages.forEach {
                languageList.add(DoctorModel.Language(it.language))
            }

            val educationAffs = ArrayList<DoctorModel.EducationAffiliation>()
            it.educationAffiliations.forEach {
                educationAffs.add(DoctorModel.EducationAffiliation(
                        it.hospitalName, it.affiliationType, it.specialty))
            }

            val insurancePlanList = ArrayList<DoctorModel.InsurancePlan>()
            it.insurancePlans.forEach {
                insurancePlanList.add(DoctorModel.InsurancePlan(it.insurancePlanName, it.subName))
            }

            doctorModels.add(
                    DoctorModel(it.firstName,
                            it.lastName,
                            it.displayName,
                            it.npi,
                            it.email,
                            it.gender,
                            it.title,
                            it.imageUrl,
                            it.employer,
                            address,
                            specialityList,
                            hospitalList,
                            boardCertsList,
                            languageList,
                            educationAffs,
                            insurancePlanList,
                            false,
                            it.firstSlot,
                            null,
                            it.videoVisitEnabled))
        }
        return doctorModels
    }
}
