/*
 * A Parcelable wrapper around a nullable list of coding entries, parcelled as one typed list whose
 * items are rebuilt by the entry type's CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class DiagnosisCodeableConcept(
    val coding: List<EOBAttributesEntryResourceDiagnosiTypeCoding>?
) : Parcelable {
    /**
     * Only one value is parcelled, so the read here must stay in step with the single
     * writeTypedList call below.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntryResourceDiagnosiTypeCoding.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }

    /**
     * Returns 0 because the parcelled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiagnosisCodeableConcept> {
        override fun createFromParcel(parcel: Parcel): DiagnosisCodeableConcept {
            return DiagnosisCodeableConcept(parcel)
        }

        override fun newArray(size: Int): Array<DiagnosisCodeableConcept?> {
            return arrayOfNulls(size)
        }
    }
}
