/*
 * Bundles one page of doctor results, the paging state of that page and an optional error message
 * into a single Parcelable, so a search result can be passed between Android components. The
 * nested CurrentResultSet is written as its own Parcelable, and the list uses the DoctorModel
 * creator.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable

data class DoctorSearchModel(val doctors: List<DoctorModel>,
                             val currentResultSet: CurrentResultSet,
                             val errorMessage: String?) : Parcelable {
    /**
     * If the typed list reads back as null, an empty ArrayList is used instead. The !! means a
     * null result set fails with a NullPointerException on restore.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(DoctorModel.CREATOR) ?: ArrayList<DoctorModel>(),
        parcel.readParcelable(CurrentResultSet::class.java.classLoader)!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(doctors)
        parcel.writeParcelable(currentResultSet, flags)
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoctorSearchModel> {
        override fun createFromParcel(parcel: Parcel): DoctorSearchModel {
            return DoctorSearchModel(parcel)
        }

        override fun newArray(size: Int): Array<DoctorSearchModel?> {
            return arrayOfNulls(size)
        }
    }
}
