/*
 * Models the JSON body of a schedule response so that Gson can build it by reflection. Each
 * property is matched to its PascalCase JSON key through SerializedName. The top level holds full
 * records for departments, the provider and visit types. Each schedule day instead refers to its
 * provider, department and visit type through a bare ID and Type pair. Dates, times and codes stay
 * as raw strings, and nothing here parses or validates them.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Gson builds these classes without running Kotlin's constructor checks, so a key missing from the
 * JSON can leave a property declared non-null holding null.
 */
data class ScheduleEntity(
    @SerializedName("Departments")
    val departments: List<Department>,
    @SerializedName("ScheduleDays")
    val scheduleDays: List<ScheduleDay>,
    @SerializedName("Provider")
    val provider: ScheduleProvider,
    @SerializedName("VisitTypes")
    val visitTypes: List<ScheduleVisitType>
) {
    /**
     * streetAddress is a list, so an address with several street lines keeps each line as a
     * separate entry. The regional parts are nested objects rather than plain strings.
     */
    data class Address(
        @SerializedName("StreetAddress")
        val streetAddress: List<String>,
        @SerializedName("City")
        val city: String,
        @SerializedName("PostalCode")
        val postalCode: String,
        @SerializedName("HouseNumber")
        val houseNumber: String,
        @SerializedName("State")
        val state: State,
        @SerializedName("Country")
        val country: Country,
        @SerializedName("District")
        val district: District,
        @SerializedName("County")
        val county: County
    )

    /**
     * Country, County, District, State and OfficialTimeZone each have the same Number, Title and
     * Abbreviation shape. They are kept as separate classes, so changing the JSON shape of one
     * needs only that class to change.
     */
    data class Country(
        @SerializedName("Number")
        val number: String,
        @SerializedName("Title")
        val title: String,
        @SerializedName("Abbreviation")
        val abbreviation: String
    )

    data class County(
        @SerializedName("Number")
        val number: String,
        @SerializedName("Title")
        val title: String,
        @SerializedName("Abbreviation")
        val abbreviation: String
    )

    /**
     * iDs can carry several identifiers for the same department, told apart by their Type string.
     */
    data class Department(
        @SerializedName("Name")
        val name: String,
        @SerializedName("IDs")
        val iDs: List<ID>,
        @SerializedName("Address")
        val address: Address,
        @SerializedName("Specialty")
        val specialty: DepartmentSpeciality,
        @SerializedName("OfficialTimeZone")
        val officialTimeZone: OfficialTimeZone,
        @SerializedName("Phones")
        val phones: List<Phone>
    )

    /**
     * Unlike the other lookup records, this one also carries an ExternalName field.
     */
    data class DepartmentSpeciality(
        @SerializedName("Number")
        val number: String,
        @SerializedName("Title")
        val title: String,
        @SerializedName("Abbreviation")
        val abbreviation: String,
        @SerializedName("ExternalName")
        val externalName: String
    )

    data class District(
        @SerializedName("Number")
        val number: String,
        @SerializedName("Title")
        val title: String,
        @SerializedName("Abbreviation")
        val abbreviation: String
    )

    data class ID(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("Type")
        val type: String
    )

    data class OfficialTimeZone(
        @SerializedName("Number")
        val number: String,
        @SerializedName("Title")
        val title: String,
        @SerializedName("Abbreviation")
        val abbreviation: String
    )

    data class Phone(
        @SerializedName("Type")
        val type: String,
        @SerializedName("Number")
        val number: String
    )

    /**
     * One entry per date. Its slots list holds the individual times offered that day, and it may
     * be empty.
     */
    data class ScheduleDay(
        @SerializedName("Date")
        val date: String,
        @SerializedName("Provider")
        val provider: ScheduleDayProvider,
        @SerializedName("Department")
        val dayDepartment: ScheduleDayDepartment,
        @SerializedName("VisitType")
        val visitType: VisitType,
        @SerializedName("Slots")
        val slots: List<Slot>
    )

    /**
     * ScheduleDayDepartment, ScheduleDayProvider and VisitType have the same ID and Type shape as
     * the entries in the top-level IDs lists.
     */
    data class ScheduleDayDepartment(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("Type")
        val type: String
    )

    data class ScheduleDayProvider(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("Type")
        val type: String
    )

    /**
     * A single provider object, not a list, sits at the top level of the response.
     */
    data class ScheduleProvider(
        @SerializedName("DisplayName")
        val displayName: String,
        @SerializedName("IDs")
        val iDs: List<ScheduleProviderID>
    )

    data class ScheduleProviderID(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("Type")
        val type: String
    )

    data class ScheduleVisitType(
        @SerializedName("Name")
        val name: String,
        @SerializedName("DisplayName")
        val displayName: String,
        @SerializedName("IDs")
        val iDs: List<ScheduleVisitTypeID>
    )

    data class ScheduleVisitTypeID(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("Type")
        val type: String
    )

    /**
     * time is kept exactly as the JSON gives it, and any parsing is left to the caller.
     */
    data class Slot(
        @SerializedName("Time")
        val time: String
    )

    data class State(
        @SerializedName("Number")
        val number: String,
        @SerializedName("Title")
        val title: String,
        @SerializedName("Abbreviation")
        val abbreviation: String
    )

    data class VisitType(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("Type")
        val type: String
    )
}
