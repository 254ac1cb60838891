/*
 * Carries an optional list of coding entries through an Android Parcel. The secondary constructor
 * reads back exactly what writeToParcel writes: one typed list, with each element rebuilt through
 * the coding class's CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemModifier(val coding: List<EOBAttributesEntryResourceItemServiceCoding>?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemModifier> {

        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemModifier {
            return EOBAttributesEntryResourceItemModifier(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemModifier?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Passing the coding companion, which is a Parcelable.Creator, lets the Parcel build each
     * element. A list written as null reads back as null, not as an empty list.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(EOBAttributesEntryResourceItemServiceCoding))

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }
}
