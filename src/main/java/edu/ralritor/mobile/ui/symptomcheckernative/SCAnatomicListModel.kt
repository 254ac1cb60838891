/*
 * Parcelable record of one body part within a body region. It holds order numbers, plain and
 * localized names, gender, and a result status with its description. writeToParcel and the Parcel
 * constructor must agree on field order across the four ints and six strings; reading in a
 * different order would assign values to the wrong fields.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.os.Parcel
import android.os.Parcelable

data class SCAnatomicListModel(
    val BodyPartId: Int,
    val BodyRegionOrder: Int,
    val BodyRegion: String,
    val BodyRegionLocalized: String,
    val BodyPartOrder: Int,
    val BodyPart: String,
    val BodyPartLocalized: String,
    val Gender: String,
    val ResultStatus: Int,
    val ResultStatusDescription: String
) : Parcelable {
    /**
     * Reads back in exactly the write order: Int, Int, String, String, Int, String, String,
     * String, Int, String. Any null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(BodyPartId)
        parcel.writeInt(BodyRegionOrder)
        parcel.writeString(BodyRegion)
        parcel.writeString(BodyRegionLocalized)
        parcel.writeInt(BodyPartOrder)
        parcel.writeString(BodyPart)
        parcel.writeString(BodyPartLocalized)
        parcel.writeString(Gender)
        parcel.writeInt(ResultStatus)
        parcel.writeString(ResultStatusDescription)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SCAnatomicListModel> {
        override fun createFromParcel(parcel: Parcel): SCAnatomicListModel = SCAnatomicListModel(parcel)
        override fun newArray(size: Int): Array<SCAnatomicListModel?> = arrayOfNulls(size)
    }
}
