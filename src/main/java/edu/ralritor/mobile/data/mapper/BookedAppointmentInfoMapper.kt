/*
 * Rebuilds a booked appointment held in remote-entity form as the nested domain
 * BookedAppointmentInfo. The single method works bottom-up: each run block builds one leaf object
 * or copied list, and those results feed the constructor of the level above, from the address up
 * through department, patient, provider and visit type to the Appointment and finally the wrapper.
 * The levels share nothing except these local values. Every nested entity object is read with
 * plain property access and no null checks, so this mapper expects each one to be present.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.BookedAppointmentInfoEntity
import edu.ralritor.mobile.domain.model.BookedAppointmentInfo

class BookedAppointmentInfoMapper {
    /**
     * Every list in the result is a new MutableList filled element by element from the matching
     * entity list, so adding to or removing from one side does not touch the other; order and size
     * are kept, and an empty entity list gives an empty domain list.
     */
    fun toDomain(bookedAppointmentEntity: BookedAppointmentInfoEntity): BookedAppointmentInfo {
        // appointment2 is the whole Appointment; everything before its constructor call only
        // gathers the parts that call needs.
        val appointment2 = run {
            val contactIDs = run {
                val contactIDList = mutableListOf<BookedAppointmentInfo.Appointment.ContactID>()
                // Each contact ID becomes a domain ContactID with the same iD and type; for
                // example, an entity with two contact IDs yields a two-item list in the same
                // order.
                bookedAppointmentEntity.appointment.contactIDs.forEach {
                    contactIDList.add(
                        BookedAppointmentInfo.Appointment.ContactID(
                            iD = it.iD,
                            type = it.type
                        )
                    )
                }
                contactIDList
            }
            // department2 collects the address, IDs, location instructions, time zone, specialty
            // and phones first, because the Department constructor needs all of them at once.
            val department2 = run {
                val address2 = run {
                    // Country, county, state and district are four separate domain types that
                    // share the abbreviation, number and title shape, and each is filled from the
                    // entity object of the same name.
                    val country = BookedAppointmentInfo.Appointment.Department.Address.Country(
                        abbreviation = bookedAppointmentEntity.appointment.department.address.country.abbreviation,
                        number = bookedAppointmentEntity.appointment.department.address.country.number,
                        title = bookedAppointmentEntity.appointment.department.address.country.title
                    )
                    val county = BookedAppointmentInfo.Appointment.Department.Address.County(
                        abbreviation = bookedAppointmentEntity.appointment.department.address.county.abbreviation,
                        number = bookedAppointmentEntity.appointment.department.address.county.number,
                        title = bookedAppointmentEntity.appointment.department.address.county.title
                    )
                    val state = BookedAppointmentInfo.Appointment.Department.Address.State(
                        abbreviation = bookedAppointmentEntity.appointment.department.address.state.abbreviation,
                        number = bookedAppointmentEntity.appointment.department.address.state.number,
                        title = bookedAppointmentEntity.appointment.department.address.state.title
                    )
                    val district = BookedAppointmentInfo.Appointment.Department.Address.District(
                        abbreviation = bookedAppointmentEntity.appointment.department.address.district.abbreviation,
                        number = bookedAppointmentEntity.appointment.department.address.district.number,
                        title = bookedAppointmentEntity.appointment.department.address.district.title
                    )
                    // The street address lines are copied one by one into a new list, so the
                    // domain address holds its own list; for example, two entity lines become two
                    // domain lines in the same sequence.
                    val streetAddress = run {
                        val list = mutableListOf<String>()
                        bookedAppointmentEntity.appointment.department.address.streetAddress.forEach { line ->
                            list.add(line)
                        }
                        list
                    }
                    // city, houseNumber and postalCode are read straight from the entity address;
                    // the other arguments are the objects built just above.
                    BookedAppointmentInfo.Appointment.Department.Address(
                        city = bookedAppointmentEntity.appointment.department.address.city,
                        country = country,
                        county = county,
                        district = district,
                        houseNumber = bookedAppointmentEntity.appointment.department.address.houseNumber,
                        postalCode = bookedAppointmentEntity.appointment.department.address.postalCode,
                        state = state,
                        streetAddress = streetAddress
                    )
                }
                // This iDs value is local to the department block; patient, provider and visit
                // type each build their own iDs list of their own ID type further down, and none
                // of them clash.
                val iDs = run {
                    val idsList = mutableListOf<BookedAppointmentInfo.Appointment.Department.ID>()
                    bookedAppointmentEntity.appointment.department.iDs.forEach { id ->
                        idsList.add(
                            BookedAppointmentInfo.Appointment.Department.ID(
                                iD = id.iD,
                                type = id.type
                            )
                        )
                    }
                    idsList
                }
                // The location instructions are plain strings copied into a new list in entity
                // order.
                val locationInstructions = run {
                    val locationInstructionsList = mutableListOf<String>()
                    bookedAppointmentEntity.appointment.department.locationInstructions.forEach { instruction ->
                        locationInstructionsList.add(instruction)
                    }
                    locationInstructionsList
                }
                // The time zone and specialty are single objects, so they are built directly
                // without a run block; of the two, only specialty also carries externalName.
                val officialTimeZone =
                    BookedAppointmentInfo.Appointment.Department.OfficialTimeZone(
                        abbreviation = bookedAppointmentEntity.appointment.department.officialTimeZone.abbreviation,
                        number = bookedAppointmentEntity.appointment.department.officialTimeZone.number,
                        title = bookedAppointmentEntity.appointment.department.officialTimeZone.title
                    )
                val specialty = BookedAppointmentInfo.Appointment.Department.Specialty(
                    abbreviation = bookedAppointmentEntity.appointment.department.specialty.abbreviation,
                    externalName = bookedAppointmentEntity.appointment.department.specialty.externalName,
                    number = bookedAppointmentEntity.appointment.department.specialty.number,
                    title = bookedAppointmentEntity.appointment.department.specialty.title
                )
                // Each phone keeps its number and type.
                val phones = run {
                    val phonesList = mutableListOf<BookedAppointmentInfo.Appointment.Department.Phone>()
                    bookedAppointmentEntity.appointment.department.phones.forEach {
                        phonesList.add(
                            BookedAppointmentInfo.Appointment.Department.Phone(
                                number = it.number,
                                type = it.type
                            )
                        )
                    }
                    phonesList
                }
                // Of the department's values, only name is read straight from the entity at this
                // point.
                BookedAppointmentInfo.Appointment.Department(
                    address = address2,
                    iDs = iDs,
                    locationInstructions = locationInstructions,
                    name = bookedAppointmentEntity.appointment.department.name,
                    officialTimeZone = officialTimeZone,
                    phones = phones,
                    specialty = specialty
                )
            }
            // Patient carries only its IDs and name.
            val patient = run {
                val iDs = run {
                    val iDsList = mutableListOf<BookedAppointmentInfo.Appointment.Patient.ID>()
                    bookedAppointmentEntity.appointment.patient.iDs.forEach {
                        iDsList.add(
                            BookedAppointmentInfo.Appointment.Patient.ID(
                                iD = it.iD,
                                type = it.type
                            )
                        )
                    }
                    iDsList
                }
                BookedAppointmentInfo.Appointment.Patient(
                    iDs = iDs,
                    name = bookedAppointmentEntity.appointment.patient.name
                )
            }
            // Provider carries only its display name and IDs.
            val provider = run {
                val iDs = run {
                    val iDsList = mutableListOf<BookedAppointmentInfo.Appointment.Provider.ID>()
                    bookedAppointmentEntity.appointment.provider.iDs.forEach {
                        iDsList.add(
                            BookedAppointmentInfo.Appointment.Provider.ID(
                                iD = it.iD,
                                type = it.type
                            )
                        )
                    }
                    iDsList
                }
                BookedAppointmentInfo.Appointment.Provider(
                    displayName = bookedAppointmentEntity.appointment.provider.displayName,
                    iDs = iDs
                )
            }
            // The visit type is the only place patient instructions are taken from the entity; the
            // Appointment built below gets none of its own.
            val visitType = run {
                val iDs = run {
                    val iDsList = mutableListOf<BookedAppointmentInfo.Appointment.VisitType.ID>()
                    bookedAppointmentEntity.appointment.visitType.iDs.forEach {
                        iDsList.add(
                            BookedAppointmentInfo.Appointment.VisitType.ID(
                                iD = it.iD,
                                type = it.type
                            )
                        )
                    }
                    iDsList
                }
                val patientInstructions = run {
                    val list = mutableListOf<String>()
                    bookedAppointmentEntity.appointment.visitType.patientInstructions.forEach {
                        list.add(it)
                    }
                    list
                }
                BookedAppointmentInfo.Appointment.VisitType(
                    displayName = bookedAppointmentEntity.appointment.visitType.displayName,
                    iDs = iDs,
                    name = bookedAppointmentEntity.appointment.visitType.name,
                    patientInstructions = patientInstructions
                )
            }
            // patientInstructions and warnings are always null in the result, while date, time and
            // durationInMinutes pass through unchanged.
            BookedAppointmentInfo.Appointment(
                contactIDs = contactIDs,
                date = bookedAppointmentEntity.appointment.date,
                department = department2,
                durationInMinutes = bookedAppointmentEntity.appointment.durationInMinutes,
                patient = patient,
                patientInstructions = null,
                provider = provider,
                time = bookedAppointmentEntity.appointment.time,
                visitType = visitType,
                warnings = null
            )
        }
        // The returned wrapper holds just this one appointment.
        return BookedAppointmentInfo(appointment = appointment2)
    }
}
