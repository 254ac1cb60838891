/*
 * Holds an optional list of coding entries and moves it through an Android Parcel as one typed
 * list. The elements are the same type the modifier class uses.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemService(val coding: List<EOBAttributesEntryResourceItemServiceCoding>?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemService> {

        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemService {
            return EOBAttributesEntryResourceItemService(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemService?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This must read exactly what writeToParcel writes. The coding companion serves as the element
     * Creator, and a list written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(EOBAttributesEntryResourceItemServiceCoding))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }
}
