/*
 * Parcels one adjudication of an item, made of three nullable nested objects and a nullable
 * extension list, which are written and read in the same fixed order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudication(
    val category: EOBAttributesEntryResourceItemAdjudicationCategory?,
    val reason: EOBAttributesEntryResourceItemAdjudicationReason?,
    val amount: EOBAttributesEntryResourceItemAdjudicationAmount?,
    val extension: MutableList<EOBAttributesEntryResourceItemAdjudicationExtension>?
) : Parcelable {
    /**
     * The order category, reason, amount, extension must stay the mirror of writeToParcel. The
     * list is rebuilt through the extension type's companion creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationCategory::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationReason::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationAmount::class.java.classLoader),
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemAdjudicationExtension)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(category, flags)
        dest.writeParcelable(reason, flags)
        dest.writeParcelable(amount, flags)
        // writeTypedList writes a null list as a length of -1, which createTypedArrayList reads
        // back as null rather than as an empty list.
        dest.writeTypedList(extension)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudication> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudication {
            return EOBAttributesEntryResourceItemAdjudication(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudication?> {
            return arrayOfNulls(size)
        }
    }
}
