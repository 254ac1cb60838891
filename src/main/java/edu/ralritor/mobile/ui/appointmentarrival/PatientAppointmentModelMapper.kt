/*
 * Converts a domain PatientAppointment into the UI-side PatientAppointmentModel, producing one
 * PatientAppointmentsInfo per source appointment in source order. For each appointment, mapToModel
 * first builds the questionnaires, provider-department pairs, copay, e-check-in status, visit type
 * and arrival details as separate values. It then puts them together with the appointment's scalar
 * fields. Three private helpers convert shapes that recur: ids for id lists, details for
 * address-like details and category for category values. A null nested source maps to null, and
 * lists are mapped element by element, so an empty source list gives an empty result list.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment

class PatientAppointmentModelMapper {

    /**
     * The mapper keeps no state, so one instance can serve many calls. A source with two
     * appointments yields a model whose appointments list holds two entries in the same order.
     */
    fun mapToModel(patientAppointment: PatientAppointment) : PatientAppointmentModel {

        // Filled by the loop below and handed to the result as it stands.
        val appointments = mutableListOf<PatientAppointmentModel.PatientAppointmentsInfo>()

        patientAppointment.appointments.forEach {

            // Each questionnaire keeps its name, type and status. Its context is null when the
            // source context is null; otherwise it becomes a Context with the same name and token.
            val questionnaires = it.questionnaire.map { q ->
                PatientAppointmentModel.Questionnaire(
                    name = q.name,
                    type = q.type,
                    status = q.status,
                    ids = ids(q.ids),
                    context = q.context?.let { context -> PatientAppointmentModel.Context(
                        name = context.name,
                        token = context.token
                    ) }
                )
            }

            // One ProviderDepartments is built per source entry. The provider is built every time,
            // while the department and its nested address and specialty may each be null.
            val providerDepartments = it.providerDepartments.map { pd ->
                val provider = PatientAppointmentModel.Provider(
                    name = pd.provider.name,
                    photoURL = pd.provider.photoURL,
                    websiteURL = pd.provider.websiteURL.toList(),
                    ids = ids(pd.provider.ids)
                )
                // A missing department stays null.
                val department = pd.department?.let { d ->
                    PatientAppointmentModel.Department(
                        departmentName = d.departmentName,
                        locationInstructions = d.locationInstructions.toList(),
                        arrivalLocation = d.arrivalLocation,
                        ids = ids(d.ids),
                        departmentAddress = d.departmentAddress?.let { a ->
                            PatientAppointmentModel.Address(
                                streetAddress = a.streetAddress?.toList(),
                                city = a.city,
                                postalCode = a.postalCode,
                                houseNumber = a.houseNumber,
                                state = details(a.state),
                                country = details(a.country),
                                district = details(a.district),
                                county = details(a.county)
                            )
                        },
                        departmentId = d.departmentId,
                        departmentInternalId = d.departmentInternalId,
                        specialty = d.specialty?.let { sp ->
                            PatientAppointmentModel.Specialty(sp.number, sp.title, sp.abbreviation, sp.externalName)
                        },
                        timeZone = details(d.timeZone),
                        phones = d.phones.map { ph -> PatientAppointmentModel.Phone(number = ph.number, type = ph.type) }
                    )
                }
                PatientAppointmentModel.ProviderDepartments(
                    provider = provider,
                    department = department
                )
            }
            // The copay is null only when the source has none.
            val copay = it.copay?.let { c ->
                PatientAppointmentModel.CoPay(
                    amount = c.amount,
                    askPatient = c.askPatient,
                    paymentStatus = c.paymentStatus
                )
            }
            // eCheckInStatus is null only when the source status is null.
            val eCheckInStatus = it.eCheckInStatus?.let { e ->
                PatientAppointmentModel.ECheckInStatus(
                    barcode = e.barcode,
                    dateAvailable = e.dateAvailable,
                    status = category(e.status),
                    eCheckInSteps = e.eCheckInSteps?.map { step ->
                        PatientAppointmentModel.ECheckInSteps(
                            completedInstant = step.completedInstant,
                            step = category(step.step),
                            status = category(step.status)
                        )
                    }
                )
            }
            // visitType stays null when the source has none. Otherwise its ids go through ids(),
            // free-text grouper pairs are copied key by key, and a category pair whose value is
            // null keeps a null value.
            val visitType = it.visitType?.let { v ->
                // groupers is null when the source has none.
                val groupers = v.groupers?.let { g ->
                    PatientAppointmentModel.Groupers(
                        reportGroupersFreeText = g.reportGroupersFreeText.map { kv ->
                            PatientAppointmentModel.GroupersKeyValue(key = kv.key, value = kv.value)
                        },
                        reportGroupersCategory = g.reportGroupersCategory.map { cat ->
                            PatientAppointmentModel.ReportGroupersCat(
                                key = cat.key,
                                value = cat.value?.let { cv ->
                                    PatientAppointmentModel.ReportGroupersCatValue(cv.id, cv.title, cv.abbreviation, cv.cid)
                                }
                            )
                        }
                    )
                }
                PatientAppointmentModel.VisitType(
                    name = v.name,
                    visitTypeIds = ids(v.visitTypeIds),
                    groupers = groupers
                )
            }
            // Carries the arrival status, the next-step instructions and whether the user may
            // start an arrival; it is null when the source has none.
            val helloPatientDetails = it.helloPatientDetails?.let { h ->
                PatientAppointmentModel.HelloPatientDetails(
                    arrivalStatus = h.arrivalStatus,
                    helloPatientStatus = h.helloPatientStatus,
                    isUserInitiatedArrivalAllowed = h.isUserInitiatedArrivalAllowed,
                    patientNextStepInstructions = h.patientNextStepInstructions
                )
            }
            // Combines the scalar fields copied straight from the source with the nested values
            // built above. contactIds go through ids(), so each entry keeps its id and idType.
            val patientAppointmentsInfo = PatientAppointmentModel.PatientAppointmentsInfo(
                date = it.date,
                isTBD = it.isTBD,
                isSurgery = it.isSurgery,
                appointmentStartTime = it.appointmentStartTime,
                cancelType = it.cancelType,
                cancelRequestSent = it.cancelRequestSent,
                appointmentDuration = it.appointmentDuration,
                confirmInstant = it.confirmInstant,
                patientInstructions = it.patientInstructions.toList(),
                surgeryTimeOfDay = it.surgeryTimeOfDay,
                arrivalTime = it.arrivalTime,
                arrivalReason = it.arrivalReason,
                canConfirm = it.canConfirm,
                canReschedule = it.canReschedule,
                htmlPatientInstructions = it.htmlPatientInstructions.toList(),
                contactIds = ids(it.contactIds),
                providerDepartments = providerDepartments,
                copay = copay,
                eCheckInStatus = eCheckInStatus,
                questionnaire = questionnaires,
                visitType = visitType,
                helloPatientDetails = helloPatientDetails
            )
            // Appending inside forEach keeps the output in the source's appointment order.
            appointments.add(patientAppointmentsInfo)
        }
        return PatientAppointmentModel(
            appointments = appointments
        )
    }

    /**
     * Maps each id entry to the model's id type, keeping id and idType; an empty list gives an
     * empty list.
     */
    private fun ids(list: List<PatientAppointment.PatientAppointmentIDsInfo>) =
        list.map { PatientAppointmentModel.PatientAppointmentIDsInfo(id = it.id, idType = it.idType) }

    /**
     * Shared by the four address detail fields and the department time zone. A null input gives
     * null; otherwise number, title and abbreviation are copied.
     */
    private fun details(d: PatientAppointment.AddressDetails?) =
        d?.let { PatientAppointmentModel.AddressDetails(number = it.number, title = it.title, abbreviation = it.abbreviation) }

    /**
     * Used for the e-check-in status and for each step's step and status. A null input gives null;
     * otherwise number, title and abbreviation are copied.
     */
    private fun category(c: PatientAppointment.CategoryValue?) =
        c?.let { PatientAppointmentModel.CategoryValue(number = it.number, title = it.title, abbreviation = it.abbreviation) }
}
