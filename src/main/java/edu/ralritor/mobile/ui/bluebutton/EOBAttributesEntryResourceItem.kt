/*
 * Flattens an item record of nine nullable fields, several of them nested Parcelable objects or
 * lists, into an Android Parcel and rebuilds it. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. The CREATOR companion hands that
 * constructor to the framework. Each nested value is written by its own writeToParcel and read
 * back through its own creator or class loader.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItem(
    val service: EOBAttributesEntryResourceItemService?,
    val modifier: MutableList<EOBAttributesEntryResourceItemModifier>?,
    val extension: MutableList<EOBAttributesEntryResourceItemExtension>?,
    val sequence: Int?,
    val locationCodeableConcept: EOBAttributesEntryResourceItemLocationCodeableConcept?,
    val category: EOBAttributesEntryResourceItemAdjudicationCategory?,
    val quantity: EOBAttributesEntryResourceItemQuantity?,
    val adjudication: MutableList<EOBAttributesEntryResourceItemAdjudication>?,
    val servicedPeriod: EOBAttributesEntryResourceItemServicedPeriod?
) : Parcelable {
    /**
     * The reads must mirror writeToParcel exactly, because adding, removing or swapping a field on
     * one side only makes every later read land on the wrong bytes. Each typed list takes its
     * element class's companion as that class's Parcelable.Creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EOBAttributesEntryResourceItemService::class.java.classLoader),
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemModifier),
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemExtension),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(EOBAttributesEntryResourceItemLocationCodeableConcept::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationCategory::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceItemQuantity::class.java.classLoader),
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemAdjudication),
        parcel.readParcelable(EOBAttributesEntryResourceItemServicedPeriod::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(service, flags)
        dest.writeTypedList(modifier)
        dest.writeTypedList(extension)
        // writeValue stores a type tag before the number, so a null sequence survives the round
        // trip, which writeInt could not do.
        dest.writeValue(sequence)
        dest.writeParcelable(locationCodeableConcept, flags)
        dest.writeParcelable(category, flags)
        dest.writeParcelable(quantity, flags)
        dest.writeTypedList(adjudication)
        dest.writeParcelable(servicedPeriod, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * when readParcelable rebuilds this type.
     */
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItem> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItem {
            return EOBAttributesEntryResourceItem(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItem?> {
            return arrayOfNulls(size)
        }
    }
}
