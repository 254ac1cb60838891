/*
 * Carries a triage score result as a Parcelable, so it can be written into an Intent or Bundle and
 * rebuilt later. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in that same order, so the two must always change together. CREATOR is the
 * object Android uses to rebuild instances and arrays.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.os.Parcel
import android.os.Parcelable

data class SCCalculateTriageScoreModel(
        val TriageRatingNumeric: Int,
        val TriageRatingMainNumeric: Int,
        val TriageRatingColorImgURL: String,
        val TriageRatingSeekCareTitle: String,
        val TriageRatingSeekCareTitleLocalized: String,
        val TriageRatingCallDoctorTitle: String?,
        val TriageRatingCallDoctorTitleLocalized: String?,
        val RecommendedCare: String,
        val RecommendedCareLocalized: String,
        val RecommendedCare_LocationCode: String,
        val RecommendedCare_LocationDesc: String,
        val RecommendedCare_LocationDesc_Localized: String,
        val RecommendedCare_LocationTiming: String?,
        val RecommendedCare_LocationTiming_Localized: String?,
        val RecommendedCare_LocationCost4: Int,
        val PrimaryCCC: Int,
        val ResultStatus: Int,
        val ResultStatusDescription: String,
        val MenuItems: ArrayList<MenuItem>?
) : Parcelable{
        /**
         * Reads each value in exactly the order writeToParcel wrote it. A null read for a non-null
         * string becomes "", while the nullable call-doctor and timing fields keep null. MenuItems
         * is rebuilt using MenuItem's companion as the Creator.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.createTypedArrayList(MenuItem)) {
        }

        /**
         * Values are written back to back with no field tags, so adding or moving one write
         * without the matching read in the constructor shifts every later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(TriageRatingNumeric)
                parcel.writeInt(TriageRatingMainNumeric)
                parcel.writeString(TriageRatingColorImgURL)
                parcel.writeString(TriageRatingSeekCareTitle)
                parcel.writeString(TriageRatingSeekCareTitleLocalized)
                parcel.writeString(TriageRatingCallDoctorTitle)
                parcel.writeString(TriageRatingCallDoctorTitleLocalized)
                parcel.writeString(RecommendedCare)
                parcel.writeString(RecommendedCareLocalized)
                parcel.writeString(RecommendedCare_LocationCode)
                parcel.writeString(RecommendedCare_LocationDesc)
                parcel.writeString(RecommendedCare_LocationDesc_Localized)
                parcel.writeString(RecommendedCare_LocationTiming)
                parcel.writeString(RecommendedCare_LocationTiming_Localized)
                parcel.writeInt(RecommendedCare_LocationCost4)
                parcel.writeInt(PrimaryCCC)
                parcel.writeInt(ResultStatus)
                parcel.writeString(ResultStatusDescription)
                // A null list is written so that createTypedArrayList returns null again, keeping
                // MenuItems null rather than empty.
                parcel.writeTypedList(MenuItems)
        }

        /**
         * 0 means the parcel holds no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Kotlin exposes this companion as a static field named CREATOR, which is the name Android
         * looks up to recreate the object.
         */
        companion object CREATOR : Parcelable.Creator<SCCalculateTriageScoreModel> {
                override fun createFromParcel(parcel: Parcel): SCCalculateTriageScoreModel {
                        return SCCalculateTriageScoreModel(parcel)
                }

                /**
                 * The framework fills this null array itself.
                 */
                override fun newArray(size: Int): Array<SCCalculateTriageScoreModel?> {
                        return arrayOfNulls(size)
                }
        }
}
