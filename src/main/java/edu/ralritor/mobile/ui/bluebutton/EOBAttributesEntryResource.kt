/*
 * Holds one record of nullable strings, nested Parcelable objects and typed lists, and copies it
 * into and out of an Android Parcel. The writeToParcel method flattens the eleven fields in
 * declaration order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, because a Parcel stores values only by position. Each nested type must be Parcelable and
 * have its own CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResource(
    val billablePeriod: EOBAttributesEntryResourceBillablePeriod?,
    val insurance: EOBAttributesEntryResourceInsurance?,
    val status: String?,
    val id: String?,
    val patient: EOBAttributesEntryResourcePatient?,
    val payment: EOBAttributesEntryResourcePayment?,
    val careTeam: List<EOBAttributesEntryResourceCareTeam>?,
    val type: EOBAttributesEntryResourceType?,
    val diagnosis: List<Diagnosi>?,
    val identifier: List<EOBAttributesEntryResourceIdentifier>?,
    val item: List<EOBAttributesEntryResourceItem>?
) :Parcelable {
    /**
     * Reads each field by position. Adding, removing or reordering a property needs the same
     * change in writeToParcel, or every later field is read from the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EOBAttributesEntryResourceBillablePeriod::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceInsurance::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(EOBAttributesEntryResourcePatient::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourcePayment::class.java.classLoader),
        parcel.createTypedArrayList(EOBAttributesEntryResourceCareTeam),
        parcel.readParcelable(EOBAttributesEntryResourceType::class.java.classLoader),
        parcel.createTypedArrayList(Diagnosi),
        parcel.createTypedArrayList(EOBAttributesEntryResourceIdentifier),
        parcel.createTypedArrayList(EOBAttributesEntryResourceItem)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(billablePeriod, flags)
        parcel.writeParcelable(insurance, flags)
        parcel.writeString(status)
        parcel.writeString(id)
        parcel.writeParcelable(patient, flags)
        parcel.writeParcelable(payment, flags)
        // The writeTypedList call writes the element count first, or -1 for a null list. The
        // createTypedArrayList call reads that count back to return either null or a list of that
        // size.
        parcel.writeTypedList(careTeam)
        parcel.writeParcelable(type, flags)
        parcel.writeTypedList(diagnosis)
        parcel.writeTypedList(identifier)
        parcel.writeTypedList(item)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResource> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResource {
            return EOBAttributesEntryResource(parcel)
        }

        /**
         * Android uses newArray when it rebuilds arrays of this type. The slots start as null and
         * are filled by createFromParcel.
         */
        override fun newArray(size: Int): Array<EOBAttributesEntryResource?> {
            return arrayOfNulls(size)
        }
    }
}
