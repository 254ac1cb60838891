/*
 * Holds a provider's schedule as a tree of data classes that can be passed between Android
 * components as Parcelables. Every nested type except ScheduleDay gets its Parcelable code
 * generated by @Parcelize from its constructor properties. ScheduleDay writes and reads its fields
 * by hand, so its writeToParcel and its parcel constructor must keep the same field order. The var
 * fields let a caller replace the days, visit types and fetch window after the model is built.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A provider's schedule for the booking screens: departments, the schedule days with their open
 * slots, the provider and the visit types. startDate and maxDayForScheduleFetched tell the next
 * screen where fetching stopped.
 */
@Parcelize
data class ScheduleModel(
    val departments: List<Department>,
    var scheduleDays: List<ScheduleDay>,
    val provider: ScheduleProvider,
    var visitTypes: List<ScheduleVisitType>,
    var startDate: String,
    var maxDayForScheduleFetched: Int
) : Parcelable {

    @Parcelize
    data class Department(
        val name: String,
        val iDs: List<ID>,
        val address: Address,
        val specialty: DepartmentSpeciality,
        val officialTimeZone: OfficialTimeZone,
        val phones: List<Phone>
    ) : Parcelable

    /**
     * Pairs an identifier with its type label. A department can carry several of them.
     */
    @Parcelize
    data class ID(val iD: String, val type: String) : Parcelable

    /**
     * Nested inside Department. State, Country, District and County share the same number, title
     * and abbreviation shape but are separate types.
     */
    @Parcelize
    data class Address(
        val streetLines: List<String>,
        val city: String,
        val postalCode: String,
        val houseNumber: String,
        val state: State,
        val country: Country,
        val district: District,
        val county: County
    ) : Parcelable

    @Parcelize
    data class State(val number: String, val title: String, val abbreviation: String) : Parcelable

    @Parcelize
    data class Country(val number: String, val title: String, val abbreviation: String) : Parcelable

    @Parcelize
    data class District(val number: String, val title: String, val abbreviation: String) : Parcelable

    @Parcelize
    data class County(val number: String, val title: String, val abbreviation: String) : Parcelable

    @Parcelize
    data class Phone(val type: String, val number: String) : Parcelable

    @Parcelize
    data class DepartmentSpeciality(
        val number: String,
        val title: String,
        val abbreviation: String,
        val externalName: String
    ) : Parcelable

    @Parcelize
    data class OfficialTimeZone(val number: String, val title: String, val abbreviation: String) : Parcelable

    /** One day of one department and visit type with its open slots (CREATOR is read by name). */
    data class ScheduleDay(
        val date: String,
        val provider: ScheduleDayProvider,
        val dayDepartment: ScheduleDayDepartment,
        val visitType: VisitType,
        var slots: List<Slot>
    ) : Parcelable {
        /**
         * Reads the fields in the exact order writeToParcel wrote them: date, provider,
         * department, visit type, slots. A null date becomes an empty string, while a missing
         * nested parcelable makes the !! throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readParcelable(ScheduleDayProvider::class.java.classLoader)!!,
            parcel.readParcelable(ScheduleDayDepartment::class.java.classLoader)!!,
            parcel.readParcelable(VisitType::class.java.classLoader)!!,
            ArrayList<Slot>().also { parcel.readList(it, Slot::class.java.classLoader) })

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(date)
            parcel.writeParcelable(provider, flags)
            parcel.writeParcelable(dayDepartment, flags)
            parcel.writeParcelable(visitType, flags)
            // writeList stores each Slot along with its class. The parcel constructor reads them
            // back into a new ArrayList using Slot's class loader.
            parcel.writeList(slots)
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * createFromParcel delegates to the parcel constructor. newArray returns an array of size
         * nulls for the framework to fill.
         */
        companion object CREATOR : Parcelable.Creator<ScheduleDay> {
            override fun createFromParcel(parcel: Parcel): ScheduleDay = ScheduleDay(parcel)
            override fun newArray(size: Int): Array<ScheduleDay?> = arrayOfNulls(size)
        }
    }

    @Parcelize
    data class ScheduleDayProvider(val iD: String, val type: String) : Parcelable

    @Parcelize
    data class ScheduleDayDepartment(val iD: String, val type: String) : Parcelable

    @Parcelize
    data class VisitType(val iD: String, val type: String) : Parcelable

    @Parcelize
    data class Slot(val time: String) : Parcelable

    /**
     * The schedule-level provider with its identifiers. It is separate from the per-day
     * ScheduleDayProvider reference.
     */
    @Parcelize
    data class ScheduleProvider(val displayName: String, val iDs: List<ScheduleProviderID>) : Parcelable

    @Parcelize
    data class ScheduleProviderID(val iD: String, val type: String) : Parcelable

    @Parcelize
    data class ScheduleVisitType(
        val name: String,
        val displayName: String,
        val iDs: List<ScheduleVisitTypeID>
    ) : Parcelable

    @Parcelize
    data class ScheduleVisitTypeID(val iD: String, val type: String) : Parcelable
}
