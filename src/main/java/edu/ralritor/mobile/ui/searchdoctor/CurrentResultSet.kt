/*
 * Holds the paging state of a doctor search result: the total record count, the page number and
 * nullable previous and next page strings. It can be passed inside an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable

data class CurrentResultSet(val totalRecords: Int,
                            val pageNumber: Int,
                            val previousPage: String?,
                            val nextPage: String?) : Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them. A null page string read back
     * with readString stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalRecords)
        parcel.writeInt(pageNumber)
        parcel.writeString(previousPage)
        parcel.writeString(nextPage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentResultSet> {
        override fun createFromParcel(parcel: Parcel): CurrentResultSet {
            return CurrentResultSet(parcel)
        }

        override fun newArray(size: Int): Array<CurrentResultSet?> {
            return arrayOfNulls(size)
        }
    }
}
