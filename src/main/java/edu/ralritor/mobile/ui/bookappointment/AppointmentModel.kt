/*
 * Bundles one department with its matching schedule days, provider, visit type, start date and
 * fetched-day limit, so a chosen location can travel in an Intent.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.os.Parcel
import android.os.Parcelable
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel.Department
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel.ScheduleProvider
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel.ScheduleVisitType

//This class holds all the options for location for the selected visit type
data class AppointmentModel (
    val departments: Department,
    var scheduleDays: List<ScheduleModel.ScheduleDay>,
    val provider:  ScheduleProvider,
    val visitTypes: ScheduleVisitType,
    var startDate:String,
    var maxDayForScheduleFetched: Int
): Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. A missing day list becomes empty,
     * a null start date becomes "", and the three nested parcelables are forced non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Department::class.java.classLoader)!!,
        parcel.createTypedArrayList(ScheduleModel.ScheduleDay.CREATOR) ?: arrayListOf(),
        parcel.readParcelable(ScheduleProvider::class.java.classLoader)!!,
        parcel.readParcelable(ScheduleVisitType::class.java.classLoader)!!,
        parcel.readString() ?: "",
        parcel.readInt()
    ) {
    }

     /**
      * The creator Android uses to rebuild instances and arrays from a Parcel.
      */
     companion object CREATOR : Parcelable.Creator<AppointmentModel> {
        override fun createFromParcel(parcel: Parcel): AppointmentModel {
            return AppointmentModel(parcel)
        }

        override fun newArray(size: Int): Array<AppointmentModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must stay identical to the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(departments, flags)
        parcel.writeTypedList(scheduleDays)
        parcel.writeParcelable(provider, flags)
        parcel.writeParcelable(visitTypes, flags)
        parcel.writeString(startDate)
        parcel.writeInt(maxDayForScheduleFetched)
    }

}
