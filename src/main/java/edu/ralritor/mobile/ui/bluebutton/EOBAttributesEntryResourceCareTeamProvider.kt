/*
 * Wraps a single nested identifier object so it can be copied into and out of an Android Parcel.
 * The one field is written with writeParcelable and read back with readParcelable, and a null
 * value comes back as null.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeamProvider(
    val identifier: CareTeamProviderIdentifier?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CareTeamProviderIdentifier::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(identifier, flags)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeamProvider> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceCareTeamProvider {
            return EOBAttributesEntryResourceCareTeamProvider(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeamProvider?> {
            return arrayOfNulls(size)
        }
    }
}
