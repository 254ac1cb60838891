/*
 * Holds one record with a typed list, a nullable Int, a nullable Boolean and three nested
 * Parcelable objects, and copies it into and out of an Android Parcel. The writeToParcel method
 * and the Parcel constructor must visit the six fields in the same order, because the Parcel keeps
 * only positions.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeam(
    val extension: List<EOBAttributesEntryResourceCareTeamExtension>?,
    val sequence: Int?,
    val qualification: EOBAttributesEntryResourceCareTeamQualification?,
    val provider: EOBAttributesEntryResourceCareTeamProvider?,
    val responsible: Boolean?,
    val role: EOBAttributesEntryResourceCareTeamRole?
) : Parcelable {
    /**
     * The Int? and Boolean? fields are read with readValue, which reads the type tag written by
     * writeValue and returns a boxed value or null. The safe cast as? turns any other type into
     * null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntryResourceCareTeamExtension),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(EOBAttributesEntryResourceCareTeamQualification::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceCareTeamProvider::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(EOBAttributesEntryResourceCareTeamRole::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(extension)
        // The writeValue call writes a type tag before the value, so a null sequence or
        // responsible survives the round trip as null.
        parcel.writeValue(sequence)
        parcel.writeParcelable(qualification, flags)
        parcel.writeParcelable(provider, flags)
        parcel.writeValue(responsible)
        parcel.writeParcelable(role, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeam> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceCareTeam {
            return EOBAttributesEntryResourceCareTeam(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeam?> {
            return arrayOfNulls(size)
        }
    }
}
