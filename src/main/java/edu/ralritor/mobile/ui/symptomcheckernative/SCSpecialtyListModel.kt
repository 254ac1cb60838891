/*
 * Holds one specialty's id and name as a Parcelable, so it can be returned in a result Intent. The
 * Parcel constructor reads the two strings in the order writeToParcel writes them, turning a null
 * into "".
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.os.Parcel
import android.os.Parcelable

data class SCSpecialtyListModel(
        val SpecialtyID: String,
        val SpecialtyName: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(SpecialtyID)
        parcel.writeString(SpecialtyName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SCSpecialtyListModel> {
        override fun createFromParcel(parcel: Parcel): SCSpecialtyListModel {
            return SCSpecialtyListModel(parcel)
        }

        override fun newArray(size: Int): Array<SCSpecialtyListModel?> {
            return arrayOfNulls(size)
        }
    }
}
