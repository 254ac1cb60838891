package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

/**
 * @param entry - list of eob medical reports.
 * @param link - bluebutton resource links to next module if any.
 * @param totalRecords - bluebutton total number of records.
 */
class EOBAttributesModel(
    val entry: List<EOBAttributesEntry>?,
    val link: List<EOBAttributesLink>?,
    val totalRecords: Int
) : Parcelable {
    /**
     * Must mirror writeToParcel: entry list, then link list, then totalRecords. A null list
     * written by writeTypedList comes back null from createTypedArrayList, so absent lists stay
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntry.CREATOR),
        parcel.createTypedArrayList(EOBAttributesLink.CREATOR),
        parcel.readInt()
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(entry)
        parcel.writeTypedList(link)
        // totalRecords is written after both lists, so it must be read last.
        parcel.writeInt(totalRecords)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesModel> {

        override fun createFromParcel(parcel: Parcel): EOBAttributesModel {
            return EOBAttributesModel(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesModel?> {
            return arrayOfNulls(size)
        }
    }
}
