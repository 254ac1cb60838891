/*
 * Converts a remote schedule response into the domain Schedule in four independent passes. The
 * passes cover departments with their IDs, address, speciality, time zone and phones; schedule
 * days with their provider, department, visit type and slots; the provider with its IDs; and the
 * visit types with their IDs. Each pass keeps the order of the response, and remote iD fields are
 * renamed to id throughout. The only filter drops days whose slot list is empty, so the day list
 * can be shorter than the response.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ScheduleEntity
import edu.ralritor.mobile.domain.model.Schedule
import edu.ralritor.mobile.domain.model.Schedule.Address as Address2
import edu.ralritor.mobile.domain.model.Schedule.Country
import edu.ralritor.mobile.domain.model.Schedule.County
import edu.ralritor.mobile.domain.model.Schedule.Department as Department2
import edu.ralritor.mobile.domain.model.Schedule.DepartmentSpeciality
import edu.ralritor.mobile.domain.model.Schedule.District
import edu.ralritor.mobile.domain.model.Schedule.ID as Identifier2
import edu.ralritor.mobile.domain.model.Schedule.OfficialTimeZone
import edu.ralritor.mobile.domain.model.Schedule.Phone
import edu.ralritor.mobile.domain.model.Schedule.ScheduleDay
import edu.ralritor.mobile.domain.model.Schedule.ScheduleDayDepartment
import edu.ralritor.mobile.domain.model.Schedule.ScheduleDayProvider
import edu.ralritor.mobile.domain.model.Schedule.ScheduleProvider
import edu.ralritor.mobile.domain.model.Schedule.ScheduleProviderID as ScheduleProviderId
import edu.ralritor.mobile.domain.model.Schedule.ScheduleVisitType
import edu.ralritor.mobile.domain.model.Schedule.ScheduleVisitTypeID as ScheduleVisitTypeId
import edu.ralritor.mobile.domain.model.Schedule.Slot
import edu.ralritor.mobile.domain.model.Schedule.State
import edu.ralritor.mobile.domain.model.Schedule.VisitType as VisitType2

class ScheduleMapper {
    fun toSchedule(scheduleEntity: ScheduleEntity): Schedule{
        val departments = ArrayList<Department2>()
        // One Department2 is appended per remote department, in order. Its ID list is rebuilt as
        // Identifier2 entries of id and type.
        scheduleEntity.departments.forEach { department ->
            val iDs = ArrayList<Identifier2>()
            department.iDs.forEach { id ->
                iDs.add(
                    Identifier2(
                        id = id.iD,
                        type = id.type,
                    )
                )
            }
            // Street lines are copied into a fresh list, so the domain address does not share its
            // list with the entity.
            val streetAddress = ArrayList<String>()
            department.address.streetAddress.forEach { address ->
                streetAddress.add(address)
            }
            // state, country, district and county are each rebuilt from number, title and
            // abbreviation. All four are read without safe calls, as are address, specialty and
            // officialTimeZone.
            val departmentAddress = Address2(
                streetAddress = streetAddress,
                city = department.address.city,
                postalCode = department.address.postalCode,
                houseNumber = department.address.houseNumber,
                state = State(
                    number = department.address.state.number,
                    title = department.address.state.title,
                    abbreviation = department.address.state.abbreviation
                ),
                country = Country(
                    number = department.address.country.number,
                    title = department.address.country.title,
                    abbreviation = department.address.country.abbreviation
                ),
                district = District(
                    number = department.address.district.number,
                    title = department.address.district.title,
                    abbreviation = department.address.district.abbreviation
                ),
                county = County(
                    number = department.address.county.number,
                    title = department.address.county.title,
                    abbreviation = department.address.county.abbreviation
                ),
            )
            // Phones keep their type, number and response order.
            val phones = ArrayList<Phone>()
            department.phones.forEach { phone ->
                phones.add(
                    Phone(
                        type = phone.type,
                        number = phone.number,
                    )
                )
            }
            // The speciality keeps externalName in addition to the number, title and abbreviation
            // shared by the other lookup values.
            val departmentObj = Department2(
                name = department.name,
                iDs = iDs,
                address = departmentAddress,
                specialty = DepartmentSpeciality(
                    number = department.specialty.number,
                    title = department.specialty.title,
                    abbreviation = department.specialty.abbreviation,
                    externalName = department.specialty.externalName
                ),
                officialTimeZone = OfficialTimeZone(
                    number = department.officialTimeZone.number,
                    title = department.officialTimeZone.title,
                    abbreviation = department.officialTimeZone.abbreviation
                ),
                phones = phones
            )
            departments.add(departmentObj)
        }
        val scheduleDays = ArrayList<ScheduleDay>()
        // A day's provider, department and visit-type references are built before the slot check,
        // even for days that are then dropped.
        scheduleEntity.scheduleDays.forEach {  scheduleDay ->
            val scheduleDayProviderObj = ScheduleDayProvider(
                id = scheduleDay.provider.iD,
                type = scheduleDay.provider.type
            )
            val scheduleDayDepartmentObj = ScheduleDayDepartment(
                id = scheduleDay.dayDepartment.iD,
                type =scheduleDay.dayDepartment.type
            )
            val scheduleDayVisitTypeObj = VisitType2(
                id = scheduleDay.visitType.iD,
                type = scheduleDay.visitType.type
            )
            // Example: three remote days with 2, 0 and 1 slots give two ScheduleDay entries
            // holding 2 and 1 Slot objects; only each slot's time is kept.
            val slotList = ArrayList<Slot>()
            // Days without slots are left out
            if (scheduleDay.slots.isNotEmpty()) {
                scheduleDay.slots.forEach { slot ->
                    slotList.add(Slot(time = slot.time))
                }
                // A day is added only after its slots are copied, so every ScheduleDay in the
                // result holds at least one slot.
                scheduleDays.add(
                    ScheduleDay(
                        date = scheduleDay.date,
                        provider = scheduleDayProviderObj,
                        dayDepartment = scheduleDayDepartmentObj,
                        visitType = scheduleDayVisitTypeObj,
                        slots = slotList
                    )
                )
            }
        }

        // The top-level provider gets its own ID list, mapped the same way as department IDs, and
        // is kept with its displayName.
        val providerIDs = ArrayList<ScheduleProviderId>()
        scheduleEntity.provider.iDs.forEach {
             providerIDs.add(
                 ScheduleProviderId(
                     id = it.iD,
                     type = it.type,
                 )
             )
        }
        val providerObj = ScheduleProvider(
            displayName = scheduleEntity.provider.displayName,
            iDs = providerIDs
        )
       val visitTypes =  ArrayList<ScheduleVisitType>()
       // Each visit type gets a fresh ID list, so IDs of different visit types never mix.
       scheduleEntity.visitTypes.forEach{
           val scheduleVisitTypeIDList = ArrayList<ScheduleVisitTypeId>()
           it.iDs.forEach { scheduleVisitTypeId ->
               scheduleVisitTypeIDList.add(
                   ScheduleVisitTypeId(
                       id = scheduleVisitTypeId.iD,
                       type = scheduleVisitTypeId.type
                   )
               )
           }
           visitTypes.add(
               ScheduleVisitType(
                   name = it.name,
                   displayName = it.displayName,
                   iDs = scheduleVisitTypeIDList
               )
           )
       }
      // Nothing links the day references to the departments or visit types; the lists are returned
      // side by side for callers to match by ID.
      return Schedule(
          departments = departments,
          scheduleDays = scheduleDays,
          provider = providerObj,
          visitTypes = visitTypes
      )

    }

}
