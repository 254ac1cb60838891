/*
 * Carries an optional list of type-coding entries through an Android Parcel. The list is written
 * and rebuilt as one typed list.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceType(val coding: List<EOBAttributesEntryResourceTypeCoding>?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceType> {

        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceType {
            return EOBAttributesEntryResourceType(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Uses the type-coding companion as the element Creator, unlike the modifier and service
     * classes, which use the service-coding one. A list written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(EOBAttributesEntryResourceTypeCoding))

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }
}
