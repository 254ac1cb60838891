package edu.ralritor.mobile.ui.appointmentarrival

import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment

/**
 * Rebuilds a domain PatientAppointment as the UI model, with one PatientAppointmentsInfo per
 * appointment in source order. Every list is copied element by element into a new list, so the
 * model never holds the domain's list instances.
 */
class PatientAppointmentModelMapper {

    fun mapToModel(patientAppointment: PatientAppointment) : PatientAppointmentModel {

        val appointments = mutableListOf<PatientAppointmentModel.PatientAppointmentsInfo>()

        patientAppointment.appointments.forEach {

            val instructions = mutableListOf<String>()
            val htmlPatientInstructions = mutableListOf<String>()
            val contactIds = mutableListOf<PatientAppointmentModel.PatientAppointmentIDsInfo>()
            val providerDepartments = mutableListOf<PatientAppointmentModel.ProviderDepartments>()
            val questionnaires = mutableListOf<PatientAppointmentModel.Questionnaire>()

            // Each questionnaire gets its own ids list. Its context stays null when the source has
            // none.
            it.questionnaire.forEach {

                val ids = mutableListOf<PatientAppointmentModel.PatientAppointmentIDsInfo>()

                it.ids.forEach {

                    ids.add(PatientAppointmentModel.PatientAppointmentIDsInfo(
                        id = it.id,
                        idType = it.idType
                    ))
                }

                questionnaires.add(PatientAppointmentModel.Questionnaire(
                    name = it.name,
                    type = it.type,
                    status = it.status,
                    ids = ids,
                    context = it.context?.let { context -> PatientAppointmentModel.Context(
                        key = context.key,
                        value = context.value
                    ) }
                ))
            }

            it.patientInstructions.forEach {
                instructions.add(it)
            }

            it.htmlPatientInstructions.forEach {
                htmlPatientInstructions.add(it)
            }

            it.contactIds.forEach {

                contactIds.add(
                    PatientAppointmentModel.PatientAppointmentIDsInfo(
                        id = it.id,
                        idType = it.idType
                    )
                )
            }

            // Builds one ProviderDepartments entry per source pair, keeping source order.
            it.providerDepartments.forEach {

                val specialties = mutableListOf<String>()

                it.provider.specialties.forEach { specialty ->  specialties.add(specialty) }
                val ids = mutableListOf<PatientAppointmentModel.PatientAppointmentIDsInfo>()

                it.provider.ids.forEach {

                    ids.add(PatientAppointmentModel.PatientAppointmentIDsInfo(
                        id = it.id,
                        idType = it.idType
                    ))
                }

                val provider = PatientAppointmentModel.Provider(
                    name = it.provider.name,
                    title = it.provider.title,
                    specialties = specialties,
                    ids = ids
                )

                val locationInstructions = mutableListOf<String>()
                val deptIds = mutableListOf<PatientAppointmentModel.PatientAppointmentIDsInfo>()
                val streetAddresses = mutableListOf<String>()

                // A missing department leaves these lists empty rather than null. The Department
                // built below therefore always has non-null lists.
                it.department?.locationInstructions?.forEach { locationInstructions.add(it) }
                it.department?.ids?.forEach {

                    deptIds.add(
                        PatientAppointmentModel.PatientAppointmentIDsInfo(
                            id = it.id,
                            idType = it.idType
                        )
                    )
                }

                it.department?.address?.streetAddress?.forEach {
                    streetAddresses.add(it)
                }

                // Each address part maps number, title and abbreviation to number, name and abbr.
                // It stays null when that part is absent.
                val stateDetails = it.department?.address?.state?.let { it1 ->
                    PatientAppointmentModel.AddressDetails(
                        number = it1.number,
                        name = it1.title,
                        abbr = it1.abbreviation
                    )
                }

                val countryDetails = it.department?.address?.country?.let { it1 ->
                    PatientAppointmentModel.AddressDetails(
                        number = it1.number,
                        name = it1.title,
                        abbr = it1.abbreviation
                    )
                }

                val districtDetails = it.department?.address?.district?.let { it1 ->
                    PatientAppointmentModel.AddressDetails(
                        number = it1.number,
                        name = it1.title,
                        abbr = it1.abbreviation
                    )
                }

                val countyDetails = it.department?.address?.county?.let { it1 ->
                    PatientAppointmentModel.AddressDetails(
                        number = it1.number,
                        name = it1.title,
                        abbr = it1.abbreviation
                    )
                }

                // The Address is created even when the department or its address is null. In that
                // case every scalar field is null and streetAddress is empty.
                val address = PatientAppointmentModel.Address(
                    streetAddress = streetAddresses,
                    city = it.department?.address?.city,
                    postalCode = it.department?.address?.postalCode,
                    houseNumber = it.department?.address?.houseNumber,
                    stateDetails = stateDetails,
                    countryDetails = countryDetails,
                    districtDetails = districtDetails,
                    countyDetails = countyDetails
                )


                // The specialty keeps its category as well, so it uses Specialty rather than
                // AddressDetails.
                val specialty = it.department?.specialty?.let {
                    PatientAppointmentModel.Specialty(
                        number = it.number,
                        title = it.title,
                        abbreviation = it.abbreviation,
                        category = it.category
                    )
                }

                // The time zone reuses AddressDetails because it has the same number, title and
                // abbreviation shape.
                val timeZone = it.department?.timeZone?.let {
                    PatientAppointmentModel.AddressDetails(
                        number = it.number,
                        name = it.title,
                        abbr = it.abbreviation
                    )
                }

                val phones = mutableListOf<PatientAppointmentModel.Phone>()

                it.department?.phones?.forEach {
                    phones.add(
                        PatientAppointmentModel.Phone(
                            number = it.number,
                            phoneType = it.type
                        )
                    )
                }

                // The Department is never null here, even when the source pair had no department.
                val department = PatientAppointmentModel.Department(
                    departmentName = it.department?.departmentName,
                    locationInstructions = locationInstructions,
                    arrivalLocation = it.department?.arrivalLocation,
                    ids = deptIds,
                    address = address,
                    departmentId = it.department?.departmentId,
                    departmentInternalId = it.department?.departmentInternalId,
                    specialty = specialty,
                    timeZone = timeZone,
                    phones = phones
                )

                providerDepartments.add(PatientAppointmentModel.ProviderDepartments(
                    provider = provider,
                    department = department
                ))
            }

            // isWaived maps to waived. The copay is null only when the source has none.
            val copay = it.copay?.let {
                PatientAppointmentModel.CoPay(
                    amount = it.amount,
                    waived = it.isWaived,
                    currency = it.currency
                )
            }

            // Declared outside the let, so a status that has no steps still yields an empty steps
            // list.
            val eCheckInSteps = mutableListOf<PatientAppointmentModel.ECheckInSteps>()

            val eCheckInStatus = it.eCheckInStatus?.let {

               // The status-level category stays null when absent, unlike the per-step values
               // below.
               val eCheckInCategory = it.category?.let {  eCheckCategory ->
                   PatientAppointmentModel.CategoryValue(
                       value = eCheckCategory.value,
                       title = eCheckCategory.title,
                       description = eCheckCategory.description
                   )
               }

                // A missing step category or check becomes a CategoryValue with empty strings.
                // Each step therefore always carries both objects.
                it.steps?.forEach { eCheckSteps ->

                    val eStepCategory = PatientAppointmentModel.CategoryValue(
                        value = eCheckSteps.category?.value ?: "",
                        title = eCheckSteps.category?.title ?: "",
                        description = eCheckSteps.category?.description ?: ""
                    )

                    val eStepCheck = PatientAppointmentModel.CategoryValue(
                        value = eCheckSteps.check?.value ?: "",
                        title = eCheckSteps.check?.title ?: "",
                        description = eCheckSteps.check?.description ?: ""
                    )

                    eCheckInSteps.add( PatientAppointmentModel.ECheckInSteps(
                        stepName = eCheckSteps.stepName,
                        category = eStepCategory,
                        check = eStepCheck
                    ))
                }

              // This is the last expression of the let and becomes eCheckInStatus. eCheckInStatus
              // is null only when the source status is null.
              PatientAppointmentModel.ECheckInStatus(
               status = it.status,
               step = it.step,
               category = eCheckInCategory,
               steps = eCheckInSteps
           )
            }

            val visitType = it.visitType?.let {

               val ids = mutableListOf<PatientAppointmentModel.PatientAppointmentIDsInfo>()

                it.ids.forEach { visitTypeIds ->

                    ids.add(
                        PatientAppointmentModel.PatientAppointmentIDsInfo(
                            idType = visitTypeIds.idType,
                            id = visitTypeIds.id
                        )
                    )
                }

                // groupers is null when the source has none. Null keyValues give an empty list.
                val groupers =  it.groupers?.let {

                    val keyValues = mutableListOf<PatientAppointmentModel.GroupersKeyValue>()

                    it.keyValues?.forEach {  keyValue ->

                        keyValues.add(PatientAppointmentModel.GroupersKeyValue(
                            key = keyValue.key,
                            value = keyValue.value
                        ))
                    }

                    val reportGroupersCats = mutableListOf<PatientAppointmentModel.ReportGroupersCat>()

                    // A report category keeps its key even when its value is null.
                    it.reportCats.forEach { reportCat ->

                       reportGroupersCats.add(PatientAppointmentModel.ReportGroupersCat(
                           key = reportCat.key,
                           value = reportCat.value?.let { catValue ->
                               PatientAppointmentModel.ReportGroupersCatValue(
                                   category = catValue.category,
                                   title = catValue.title,
                                   description = catValue.description,
                                   value = catValue.value
                               )
                           }
                       ))
                    }

                    PatientAppointmentModel.Groupers(
                        keyValues = keyValues,
                        reportCats = reportGroupersCats
                    )
                }

                PatientAppointmentModel.VisitType(
                    name = it.name,
                    ids = ids,
                    groupers = groupers
                )
            }

            // Null when the source has no HelloPatientDetails; the four fields are otherwise
            // copied as they are.
            val helloPatientDetails = it.helloPatientDetails?.let {

                PatientAppointmentModel.HelloPatientDetails(
                    enabled = it.enabled,
                    mobileConfirmation  = it.mobileConfirmation,
                    mobileCheckIn = it.mobileCheckIn,
                    pastVisit = it.pastVisit
                )
            }

            // Renamed fields: isCancelRequestSent becomes cancelRequestSent, appointmentDuration
            // becomes duration, isCanConfirm becomes canConfirm, and isCanReschedule becomes
            // canReschedule.
            val patientAppointmentsInfo = PatientAppointmentModel.PatientAppointmentsInfo(
                date = it.date,
                isTBD = it.isTBD,
                isSurgery = it.isSurgery,
                appointmentStartTime = it.appointmentStartTime,
                cancelType = it.cancelType,
                cancelRequestSent = it.isCancelRequestSent,
                duration = it.appointmentDuration,
                confirmInstant = it.confirmInstant,
                patientInstructions = instructions,
                surgeryTimeOfDay = it.surgeryTimeOfDay,
                arrivalTime = it.arrivalTime,
                arrivalReason = it.arrivalReason,
                canConfirm = it.isCanConfirm,
                canReschedule = it.isCanReschedule,
                htmlPatientInstructions = htmlPatientInstructions,
                contactIds = contactIds,
                providerDepartments = providerDepartments,
                copay = copay,
                eCheckInStatus = eCheckInStatus,
                questionnaire = questionnaires,
                visitType = visitType,
                helloPatientDetails = helloPatientDetails
            )

            appointments.add(patientAppointmentsInfo)
        }

        return PatientAppointmentModel(
            appointments = appointments
        )
    }
}
