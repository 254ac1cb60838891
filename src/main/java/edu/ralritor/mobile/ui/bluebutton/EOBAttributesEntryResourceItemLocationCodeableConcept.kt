/*
 * Bundles two optional typed lists, extensions and codings, into one Parcelable. Each list is
 * written with writeTypedList and rebuilt with createTypedArrayList using the element type's
 * CREATOR, so element classes are never recorded in the Parcel.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemLocationCodeableConcept(
    val extension: List<EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension>?,
    val coding: List<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemLocationCodeableConcept> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemLocationCodeableConcept {
            return EOBAttributesEntryResourceItemLocationCodeableConcept(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemLocationCodeableConcept?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The extension list must be read first to match writeToParcel, because reading the lists in
     * swapped order would hand coding bytes to the extension CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension),
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemAdjudicationReasonCoding)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(extension)
        parcel.writeTypedList(coding)
    }

    override fun describeContents(): Int {
        return 0
    }
}
