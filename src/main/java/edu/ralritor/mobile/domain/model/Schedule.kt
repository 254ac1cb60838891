/*
 * Holds an immutable domain view of a schedule: its departments, the provider, the visit types and
 * a list of days with bookable slots. Each day points to its provider, department and visit type
 * by id and type pairs instead of holding those objects. The code here does no parsing or
 * validation, so dates and times stay as plain strings.
 */
package edu.ralritor.mobile.domain.model

data class Schedule(
    val departments: List<Department>,
    val scheduleDays: List<ScheduleDay>,
    val provider: ScheduleProvider,
    val visitTypes: List<ScheduleVisitType>
) {
    data class Department(
        val name: String,
        val iDs: List<ID>,
        val address: Address,
        val specialty: DepartmentSpeciality,
        val officialTimeZone: OfficialTimeZone,
        val phones: List<Phone>
    )

    /**
     * The date is kept as raw text, and no format is checked here.
     */
    data class ScheduleDay(
        val date: String,
        val provider: ScheduleDayProvider,
        val dayDepartment: ScheduleDayDepartment,
        val visitType: VisitType,
        val slots: List<Slot>
    )

    data class ScheduleProvider(
        val displayName: String,
        val iDs: List<ScheduleProviderID>
    )

    data class ScheduleVisitType(
        val name: String,
        val displayName: String,
        val iDs: List<ScheduleVisitTypeID>
    )

    data class Address(
        val streetAddress: List<String>,
        val city: String,
        val postalCode: String,
        val houseNumber: String,
        val state: State,
        val country: Country,
        val district: District,
        val county: County
    )

    /**
     * A department can list several of these, one per identifier type.
     */
    data class ID(
        val id: String,
        val type: String
    )

    data class DepartmentSpeciality(
        val number: String,
        val title: String,
        val abbreviation: String,
        val externalName: String
    )

    /**
     * This type and the State, Country, District and County types share one number, title and
     * abbreviation shape. They are kept apart so one cannot be passed where another is expected.
     */
    data class OfficialTimeZone(
        val number: String,
        val title: String,
        val abbreviation: String
    )

    data class Phone(
        val type: String,
        val number: String
    )

    data class State(
        val number: String,
        val title: String,
        val abbreviation: String
    )

    data class Country(
        val number: String,
        val title: String,
        val abbreviation: String
    )

    data class District(
        val number: String,
        val title: String,
        val abbreviation: String
    )

    data class County(
        val number: String,
        val title: String,
        val abbreviation: String
    )

    /**
     * Data-class equality compares id and type, so two references with equal values are equal.
     */
    data class ScheduleDayProvider(
        val id: String,
        val type: String
    )

    data class ScheduleDayDepartment(
        val id: String,
        val type: String
    )

    data class VisitType(
        val id: String,
        val type: String
    )

    /**
     * A slot holds only a time, and its date comes from the ScheduleDay that holds it.
     */
    data class Slot(
        val time: String
    )

    data class ScheduleProviderID(
        val id: String,
        val type: String
    )

    data class ScheduleVisitTypeID(
        val id: String,
        val type: String
    )
}
