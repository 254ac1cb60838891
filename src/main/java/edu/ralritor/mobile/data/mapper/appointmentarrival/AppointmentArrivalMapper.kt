/*
 * Converts a remote patient-appointment entity tree into the domain PatientAppointment model in a
 * single pass of one method. Missing strings become "", missing booleans become false, and missing
 * lists become empty lists. Some nested objects stay null when absent, such as copay, check-in
 * status, visit type, address parts and specialty. The department object is the exception and is
 * always built. For each appointment, the method fills its child lists first, then assembles the
 * appointment from them, and finally wraps all appointments in one PatientAppointment.
 */
package edu.ralritor.mobile.data.mapper.appointmentarrival

import edu.ralritor.mobile.data.remote.model.patientappointment.PatientAppointmentEntity
import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment

/**
 * Holds no fields, so one instance can map any number of entities and calls never share state.
 */
class AppointmentArrivalMapper {
    /**
     * Produces one domain appointment per entity appointment, in input order, and builds every
     * list fresh on each call. Plain values pass through only with the defaults shown.
     * appointmentDuration, cancelType and completedInstant are copied with no default.
     */
    fun map(patientAppointmentEntity: PatientAppointmentEntity,): PatientAppointment {

        // Collects the mapped appointments. It stays empty when the entity has no appointments.
        val appointments = mutableListOf<PatientAppointment.PatientAppointmentsInfo>()

        // With a null appointments list the loop is skipped and the returned PatientAppointment
        // holds an empty list.
        patientAppointmentEntity.appointments?.forEach { patientAppointmentsInfoEntity ->

            val patientInstructions = mutableListOf<String>()
            // These lists are created anew for every appointment, so entries never carry over from
            // one appointment to the next. Each stays empty when the matching entity list is null.
            val htmlPatientInstructions = mutableListOf<String>()
            val contactIds = mutableListOf<PatientAppointment.PatientAppointmentIDsInfo>()
            val providerDepartments = mutableListOf<PatientAppointment.ProviderDepartments>()
            val questionnaire = mutableListOf<PatientAppointment.Questionnaire>()

            // Each questionnaire entry maps to exactly one Questionnaire. A null entry list leaves
            // questionnaire empty.
            patientAppointmentsInfoEntity.questionnaire?.forEach { questionnaireEntry ->

                val ids = mutableListOf<PatientAppointment.PatientAppointmentIDsInfo>()
                // The ids list is rebuilt per questionnaire entry. A null id or idType becomes "",
                // so an entry with both null still adds one PatientAppointmentIDsInfo("", "").
                questionnaireEntry.ids?.forEach { idsEntry ->
                    ids.add(PatientAppointment.PatientAppointmentIDsInfo(
                        id = idsEntry.id ?: "",
                        idType = idsEntry.idType ?: ""
                    ))
                }

                questionnaire.add(
                    PatientAppointment.Questionnaire(
                        context = questionnaireEntry.context?.let {
                            // A context is built only when the entity has one; otherwise the
                            // Questionnaire's context is null rather than an empty Context.
                            PatientAppointment.Context(
                                name = it.name ?: "",
                                token = it.token ?: ""
                            )
                        },
                        ids = ids,
                        name = questionnaireEntry.name ?: "",
                        status = questionnaireEntry.status ?: "",
                        type = questionnaireEntry.type ?: ""
                    )
                )
            }

            // Instruction strings are copied in order without change. The HTML variant below is
            // handled the same way and kept separately.
            patientAppointmentsInfoEntity.patientInstructions?.forEach {
                patientInstructions.add(it)
            }

            patientAppointmentsInfoEntity.htmlPatientInstructions?.forEach {
               htmlPatientInstructions.add(it)
            }

            // Contact ids follow the same rule as other id lists: one item per entry, with "" for
            // any missing id or idType.
            patientAppointmentsInfoEntity.contactIds?.forEach {
                contactIds.add(PatientAppointment.PatientAppointmentIDsInfo(
                    id = it.id ?: "",
                    idType = it.idType ?: ""
                ))
            }

            // Each provider-department entry becomes one ProviderDepartments. Its sub-lists are
            // collected first and then passed into the provider and department objects below.
            patientAppointmentsInfoEntity.providerDepartments?.forEach {

                val providerYearlyInfoUrls = mutableListOf<String>()
                // The provider is read without a safe call, so it must be non-null on the entity.
                // Its website list may be null and then stays empty.
                it.provider.websiteURL?.forEach {websiteURlEntry ->
                    providerYearlyInfoUrls.add(websiteURlEntry)
                }

                // Collects the provider's ids. Unlike the department's ids below, provider.ids is
                // iterated directly, with no null check.
                val prividerId = mutableListOf<PatientAppointment.PatientAppointmentIDsInfo>()
                it.provider.ids.forEach { idsEntry ->
                    prividerId.add(PatientAppointment.PatientAppointmentIDsInfo(
                        id = idsEntry.id ?: "",
                        idType = idsEntry.idType ?: ""
                    ))
                }

                // The department and its phones list are both read with safe calls. A missing
                // department or missing phones gives an empty phone list.
                val departmentPhones = mutableListOf<PatientAppointment.Phone>()
                it.department?.phones?.forEach { phoneEntry ->
                    departmentPhones.add(
                        PatientAppointment.Phone(
                            number = phoneEntry.number ?: "",
                            type = phoneEntry.type ?: ""
                        )
                    )
                }

                // Location instruction strings are copied in order, or left empty when the
                // department or the list is absent.
                val departmentLocationInstructions = mutableListOf<String>()
                it.department?.locationInstructions?.forEach { locationInstructionsEntry ->
                    departmentLocationInstructions.add(locationInstructionsEntry)
                }

                // Department ids default each missing id or idType to "", the same as the other id
                // lists.
                val departmentIds = mutableListOf<PatientAppointment.PatientAppointmentIDsInfo>()
                it.department?.ids?.forEach { idsEntry ->
                    departmentIds.add(PatientAppointment.PatientAppointmentIDsInfo(
                        id = idsEntry.id ?: "",
                        idType = idsEntry.idType ?: ""
                    ))
                }

                // Street lines are gathered here because the Address built below takes a list
                // rather than the entity's nullable one.
                val departmentStreetAddress = mutableListOf<String>()
                it.department?.departmentAddress?.streetAddress?.forEach {streetEntry ->
                    departmentStreetAddress.add(streetEntry)
                }

                // Assembles the pair from the lists built above. The order matters only in that
                // those lists must be complete before this point.
                val providerDepartment = PatientAppointment.ProviderDepartments(
                    provider = it.let {
                        // Inside this let, it is still the provider-department entry, so
                        // it.provider refers to the same provider read above.
                        PatientAppointment.Provider(
                            name = it.provider.name ?: "",
                            websiteURL = providerYearlyInfoUrls,
                            photoURL = it.provider.photoURL ?: "",
                            ids = prividerId
                        )
                    },
                    // A department is always built; missing entity data maps to empty values
                    department = it.department.let {
                        // Here it is the possibly-null department, which is why every read uses a
                        // safe call. For example, with department null the result has "" for
                        // departmentId, departmentName, city and the other strings, and empty
                        // phones, ids and instruction lists. State, country, district, county,
                        // specialty and timeZone are null.
                        PatientAppointment.Department(
                            departmentAddress = PatientAppointment.Address(
                                streetAddress = departmentStreetAddress,
                                city = it?.departmentAddress?.city ?: "",
                                postalCode = it?.departmentAddress?.postalCode ?: "",
                                houseNumber = it?.departmentAddress?.houseNumber ?: "",
                                state = it?.departmentAddress?.state?.let {stateEntry ->
                                    PatientAppointment.AddressDetails(
                                        number = stateEntry.number ?: "",
                                        title = stateEntry.title ?: "",
                                        abbreviation = stateEntry.abbreviation ?: ""
                                    )
                                },
                                country = it?.departmentAddress?.country?.let {stateEntry ->
                                    PatientAppointment.AddressDetails(
                                        number = stateEntry.number ?: "",
                                        title = stateEntry.title ?: "",
                                        abbreviation = stateEntry.abbreviation ?: ""
                                    )
                                },
                                district = it?.departmentAddress?.district?.let {districtEntry ->
                                    PatientAppointment.AddressDetails(
                                        number = districtEntry.number ?: "",
                                        title = districtEntry.title ?: "",
                                        abbreviation = districtEntry.abbreviation ?: ""
                                    )
                                },
                                county = it?.departmentAddress?.county?.let {countryEntry ->
                                    PatientAppointment.AddressDetails(
                                        number = countryEntry.number ?: "",
                                        title = countryEntry.title ?: "",
                                        abbreviation = countryEntry.abbreviation ?: ""
                                    )
                                }
                            ),
                            departmentId = it?.departmentId ?: "",
                            departmentInternalId = it?.departmentInternalId ?: "",
                            departmentName = it?.departmentName ?: "",
                            arrivalLocation = it?.arrivalLocation ?: "",
                            locationInstructions = departmentLocationInstructions,
                            ids = departmentIds,
                            phones = departmentPhones,
                            specialty = it?.specialty?.let { specialityEntry ->
                                PatientAppointment.Specialty(
                                    number = specialityEntry.number ?: "",
                                    title = specialityEntry.title ?: "",
                                    abbreviation = specialityEntry.abbreviation ?: "",
                                    externalName = specialityEntry.externalName ?: ""
                                )
                            },
                            timeZone = it?.timeZone?.let {
                                // Here it is the time zone value. A missing time zone leaves
                                // timeZone null, while a present one with null parts becomes
                                // AddressDetails("", "", "").
                                PatientAppointment.AddressDetails(
                                    number = it.number ?: "",
                                    title = it.title ?: "",
                                    abbreviation = it.abbreviation ?: ""
                                )
                            }
                        )
                    }
                )
                // Entries are appended in entity order, so the domain list keeps the same ordering
                // as the remote one.
                providerDepartments.add(providerDepartment)
            }

            // Combines the collected lists with the scalar fields. Strings default to "" and flags
            // (isTBD, isSurgery, cancelRequestSent, canConfirm, canReschedule) default to false.
            val entity = PatientAppointment.PatientAppointmentsInfo(
                patientInstructions = patientInstructions,
                htmlPatientInstructions = htmlPatientInstructions,
                copay = patientAppointmentsInfoEntity.copay?.let {
                    // A copay exists only when the entity has one. Inside it, a null askPatient
                    // becomes false and null amount or paymentStatus become "".
                    PatientAppointment.CoPay(
                        amount = it.amount ?: "",
                        askPatient = it.askPatient ?: false,
                        paymentStatus = it.paymentStatus ?: ""
                    )
                },
                surgeryTimeOfDay = patientAppointmentsInfoEntity.surgeryTimeOfDay ?: "",
                contactIds = contactIds,
                providerDepartments = providerDepartments,
                confirmInstant = patientAppointmentsInfoEntity.confirmInstant ?: "",
                appointmentDuration = patientAppointmentsInfoEntity.appointmentDuration,
                arrivalTime = patientAppointmentsInfoEntity.arrivalTime ?: "",
                eCheckInStatus = patientAppointmentsInfoEntity.eCheckInStatus?.let {

                    // Check-in steps are collected in entity order. A null steps list gives an
                    // empty list inside a still-present ECheckInStatus.
                    val listStatus = mutableListOf<PatientAppointment.ECheckInSteps>()

                    // For each step, both the step and its status become a CategoryValue even when
                    // absent on the entity. For example, an entry with step null produces step =
                    // CategoryValue("", "", "") rather than null.
                    it.eCheckInSteps?.forEach { entry ->

                        val pair = Pair<PatientAppointment.CategoryValue, PatientAppointment.CategoryValue>(
                            PatientAppointment.CategoryValue(
                                number = entry.step?.number ?: "",
                                title = entry.step?.title ?: "",
                                abbreviation = entry.step?.abbreviation ?: "",
                            ),
                            PatientAppointment.CategoryValue(
                                number = entry.status?.number ?: "",
                                title = entry.status?.title ?: "",
                                abbreviation = entry.status?.abbreviation ?: "",
                            )
                        )

                        // The pair is unpacked at once: first is the step and second is its
                        // status. completedInstant is copied unchanged.
                        listStatus.add(
                            PatientAppointment.ECheckInSteps(
                                step = pair.first,
                                status = pair.second,
                                completedInstant = entry.completedInstant
                            )
                        )
                    }

                    // The overall status stays null when absent, unlike the per-step status, which
                    // is always filled. barcode and dateAvailable default to "".
                    PatientAppointment.ECheckInStatus(
                        eCheckInSteps = listStatus,
                        barcode = it.barcode ?: "",
                        status = it.status?.let {statusEntry->
                            PatientAppointment.CategoryValue(
                                number = statusEntry.number ?: "",
                                title = statusEntry.title ?: "",
                                abbreviation = statusEntry.abbreviation ?: "",
                            )
                        },
                        dateAvailable = it.dateAvailable ?: ""
                    )
                },
                date = patientAppointmentsInfoEntity.date ?: "",
                isTBD = patientAppointmentsInfoEntity.isTBD ?: false,
                isSurgery = patientAppointmentsInfoEntity.isSurgery ?: false,
                appointmentStartTime = patientAppointmentsInfoEntity.appointmentStartTime ?: "",
                cancelType = patientAppointmentsInfoEntity.cancelType,
                cancelRequestSent = patientAppointmentsInfoEntity.cancelRequestSent ?: false,
                questionnaire = questionnaire,
                arrivalReason = patientAppointmentsInfoEntity.arrivalReason ?: "",
                canConfirm = patientAppointmentsInfoEntity.canConfirm ?: false,
                canReschedule = patientAppointmentsInfoEntity.canReschedule ?: false,
                visitType = patientAppointmentsInfoEntity.visitType?.let { visitTypeEntry ->

                    val ids = mutableListOf<PatientAppointment.PatientAppointmentIDsInfo>()
                    // Visit type ids are built only when a visit type exists. Otherwise the whole
                    // visitType is null.
                    visitTypeEntry.visitTypeIds?.forEach { entry ->
                        ids.add(
                            PatientAppointment.PatientAppointmentIDsInfo(
                                id = entry.id ?: "",
                                idType = entry.idType ?: ""
                            )
                        )
                    }

                    PatientAppointment.VisitType(
                        visitTypeIds = ids,
                        groupers = visitTypeEntry.groupers?.let {

                            // When groupers are present, both lists are always built and are empty
                            // if their entity lists are null. When groupers are absent, groupers
                            // is null.
                            val freeText = mutableListOf<PatientAppointment.GroupersKeyValue>()
                            it.reportGroupersFreeText?.forEach { entry ->
                                freeText.add(
                                    PatientAppointment.GroupersKeyValue(
                                        value = entry.value ?: "",
                                        key = entry.key ?: ""
                                    )
                                )
                            }

                            // Collects the grouper categories. Each entry keeps its key, with ""
                            // when missing.
                            val category = mutableListOf<PatientAppointment.ReportGroupersCat>()
                            it.reportGroupersCategory?.forEach { entry ->
                                category.add(
                                    PatientAppointment.ReportGroupersCat(
                                        key = entry.key ?: "",
                                        value = entry.value?.let {
                                            // A category value is built only when the entry has
                                            // one; otherwise value is null while the key is still
                                            // kept.
                                            PatientAppointment.ReportGroupersCatValue(
                                                id = it.id ?: "",
                                                title = it.title ?: "",
                                                abbreviation = it.abbreviation ?: "",
                                                cid = it.cid ?: ""
                                            )
                                        }
                                    )
                                )
                            }
                            // The free-text and category lists are the ones just collected for
                            // this grouper object.
                            PatientAppointment.Groupers(
                                reportGroupersFreeText = freeText,
                                reportGroupersCategory = category
                            )
                        },
                        name = visitTypeEntry.name ?: ""
                    )
                },
                helloPatientDetails = patientAppointmentsInfoEntity.helloPatientDetails?.let {
                    // These details exist only when the entity has them. Then a null
                    // isUserInitiatedArrivalAllowed becomes false and the status and instruction
                    // strings become "".
                    PatientAppointment.HelloPatientDetails(
                        arrivalStatus = it.arrivalStatus ?: "",
                        helloPatientStatus = it.helloPatientStatus ?: "",
                        isUserInitiatedArrivalAllowed = it.isUserInitiatedArrivalAllowed ?: false,
                        patientNextStepInstructions = it.patientNextStepInstructions ?: ""
                    )
                }
            )
            // One domain appointment is added per entity appointment. None are filtered or merged,
            // so the output count equals the input count.
            appointments.add(entity)
        }

        // Wraps the collected appointments. An entity with null or empty appointments yields a
        // PatientAppointment with an empty list, never null.
        return PatientAppointment(
            appointments = appointments
        )
    }
}
