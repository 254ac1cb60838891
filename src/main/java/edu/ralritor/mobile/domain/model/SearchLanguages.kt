/*
 * A directory language that can travel between Android components as a Parcelable; the two fields
 * are written and read in the same order, id first.
 */
package edu.ralritor.mobile.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A language of the directory (GET /directoriesapi/languages), offered by the search filter.
 */
data class SearchLanguages(
    val languageId: String,
    val languageDesc: String
) : Parcelable {
    /**
     * Reads the fields in write order; a null string becomes empty, so an unparcelled instance
     * never has null fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(languageId)
        parcel.writeString(languageDesc)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchLanguages> {
        override fun createFromParcel(parcel: Parcel): SearchLanguages = SearchLanguages(parcel)
        override fun newArray(size: Int): Array<SearchLanguages?> = arrayOfNulls(size)
    }
}
