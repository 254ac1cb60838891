/*
 * Converts a domain Schedule into the UI ScheduleModel by rebuilding each nested part as new model
 * objects and copying the values as they are. Those parts are the departments with their IDs,
 * addresses and phones, the schedule days with their slots, the provider, and the visit types. The
 * one change to the data is the order of the schedule days: they are sorted by date ascending,
 * using parseDate, before the model is assembled. The result lists are new ArrayLists, so adding
 * or removing entries in them leaves the source lists untouched.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.Schedule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ScheduleMapper {

    fun toScheduleModel(schedule: Schedule): ScheduleModel {

        // Each source department gives exactly one Department model, kept in source order.
        val departmentsMutable = ArrayList<ScheduleModel.Department>()
        for (department in schedule.departments) {
            val idsMutable = ArrayList<ScheduleModel.ID>()
            // Every ID keeps its own type alongside its value; the same pattern repeats below for
            // phones, provider IDs and visit-type IDs.
            for (id in department.iDs) {
                idsMutable.add(ScheduleModel.ID(
                    iD = id.id,
                    type = id.type))
            }

            val streetLinesMutable = ArrayList<String>()
            for (streetLine in department.address.streetAddress) {
                streetLinesMutable.add(streetLine)
            }

            // State, country, county and district are each copied as a number, a title and an
            // abbreviation into their own model type.
            val stateModel = ScheduleModel.State(
                number = department.address.state.number,
                title = department.address.state.title,
                abbreviation = department.address.state.abbreviation)

            val countryModel = ScheduleModel.Country(
                number = department.address.country.number,
                title = department.address.country.title,
                abbreviation = department.address.country.abbreviation)

            val countyModel = ScheduleModel.County(
                number = department.address.county.number,
                title = department.address.county.title,
                abbreviation = department.address.county.abbreviation)

            val districtModel = ScheduleModel.District(
                number = department.address.district.number,
                title = department.address.district.title,
                abbreviation = department.address.district.abbreviation)

            val addressModel = ScheduleModel.Address(
                streetLines = streetLinesMutable,
                city = department.address.city,
                postalCode = department.address.postalCode,
                houseNumber = department.address.houseNumber,
                state = stateModel,
                country = countryModel,
                district = districtModel,
                county = countyModel)

            val phonesMutable = ArrayList<ScheduleModel.Phone>()
            for (phone in department.phones) {
                phonesMutable.add(ScheduleModel.Phone(
                    type = phone.type,
                    number = phone.number))
            }

            val departmentSpecialtyModel = ScheduleModel.DepartmentSpeciality(
                number = department.specialty.number,
                title = department.specialty.title,
                abbreviation = department.specialty.abbreviation,
                externalName = department.specialty.externalName)

            val officialTimeZoneModel = ScheduleModel.OfficialTimeZone(
                number = department.officialTimeZone.number,
                title = department.officialTimeZone.title,
                abbreviation = department.officialTimeZone.abbreviation)

            val departmentModel = ScheduleModel.Department (
                name = department.name,
                iDs = idsMutable,
                address = addressModel,
                specialty = departmentSpecialtyModel,
                officialTimeZone = officialTimeZoneModel,
                phones = phonesMutable)

            departmentsMutable.add(departmentModel)
        }

        val scheduleDaysMutable = ArrayList<ScheduleModel.ScheduleDay>()
        // Each day is mapped with its provider, department, visit type and slots. The slots stay
        // in source order and are not sorted by time.
        for (scheduleDay in schedule.scheduleDays) {
            val scheduleDayProvider = ScheduleModel.ScheduleDayProvider(
                iD = scheduleDay.provider.id,
                type = scheduleDay.provider.type)

            val scheduleDayDepartment = ScheduleModel.ScheduleDayDepartment(
                iD = scheduleDay.dayDepartment.id,
                type = scheduleDay.dayDepartment.type)

            val visitType = ScheduleModel.VisitType(
                iD = scheduleDay.visitType.id,
                type = scheduleDay.visitType.type)

            val slotsMutable = ArrayList<ScheduleModel.Slot>()
            for (slot in scheduleDay.slots) {
                slotsMutable.add(ScheduleModel.Slot(time = slot.time))
            }

            val scheduleDayModel = ScheduleModel.ScheduleDay(
                date = scheduleDay.date,
                provider = scheduleDayProvider,
                dayDepartment = scheduleDayDepartment,
                visitType = visitType,
                slots = slotsMutable)

            scheduleDaysMutable.add(scheduleDayModel)
        }

        // Sort by date ascending.
        if (scheduleDaysMutable.size > 1) {
            scheduleDaysMutable.sortWith(Comparator { schedule1, schedule2 ->
                val d1: Date = parseDate(schedule1)
                val d2: Date = parseDate(schedule2)
                // compareValues puts the earlier Date first, which gives ascending order.
                compareValues(d1, d2)
            })
        }

        // Provider IDs are copied in source order into the ScheduleProvider built below.
        val scheduleProviderIDsMutable = ArrayList<ScheduleModel.ScheduleProviderID>()
        for (providerId in schedule.provider.iDs) {
            scheduleProviderIDsMutable.add(ScheduleModel.ScheduleProviderID(
                iD = providerId.id,
                type = providerId.type))
        }

        val scheduleProvider = ScheduleModel.ScheduleProvider(
            displayName = schedule.provider.displayName,
            iDs = scheduleProviderIDsMutable)

        val scheduleVisitTypesMutable = ArrayList<ScheduleModel.ScheduleVisitType>()
        for (visitType in schedule.visitTypes) {
            // Each visit type gets its own new ID list, so the IDs of one type are never mixed
            // into another.
            val visitTypeIDsMutable = ArrayList<ScheduleModel.ScheduleVisitTypeID>()
            for (visitTypeId in visitType.iDs) {
                visitTypeIDsMutable.add(ScheduleModel.ScheduleVisitTypeID(
                    iD = visitTypeId.id,
                    type = visitTypeId.type))
            }

            val scheduleVisitTypeModel = ScheduleModel.ScheduleVisitType (
                name = visitType.name,
                displayName = visitType.displayName,
                iDs = visitTypeIDsMutable)

            scheduleVisitTypesMutable.add(scheduleVisitTypeModel)
        }

        // The arguments are positional, so their order must match the ScheduleModel constructor:
        // departments, days, provider, visit types, then the two fixed values.
        return ScheduleModel(
            departmentsMutable,
            scheduleDaysMutable,
            scheduleProvider,
            scheduleVisitTypesMutable,
            "",
            0)
    }

    /**
     * Reads a day's date in "yyyy-MM-dd" form with Locale.US. If parsing yields null, the current
     * time is used instead, and that day then sorts as though it fell on the moment of mapping.
     */
    private fun parseDate(scheduleDay: ScheduleModel.ScheduleDay): Date {
        val inDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date: String = scheduleDay.date
        val parsedDate = inDateFormat.parse(date)
        return parsedDate ?: Date()
    }
}
