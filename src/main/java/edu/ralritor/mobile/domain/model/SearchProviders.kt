package edu.ralritor.mobile.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A provider of the directory list (GET /directoriesapi/Providers), as offered by the search
 * autocomplete. name is the display form of first and last name.
 */
data class SearchProviders(
    val firstName: String,
    val lastName: String,
    val npi: String,
    val clinicalArea: String
) : Parcelable {
    val name: String
        get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(npi)
        parcel.writeString(clinicalArea)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchProviders> {
        override fun createFromParcel(parcel: Parcel): SearchProviders = SearchProviders(parcel)
        override fun newArray(size: Int): Array<SearchProviders?> = arrayOfNulls(size)
    }
}
