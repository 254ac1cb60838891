/*
 * Holds a list of care options and their office hours as Parcelable values so they can be placed
 * in a Bundle or Intent. Each class writes its fields in a fixed order, and its CREATOR reads them
 * back in that same order. The outer list is written as a count followed by each option, and each
 * option embeds its OfficeHours inline. Any change to one writeToParcel must be mirrored in the
 * matching createFromParcel.
 */
package edu.ralritor.mobile.ui.carefinder

import android.os.Parcel
import android.os.Parcelable

class VisitOptionsDetailsModel(
    val careOptionsList: List<CareOptions>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size is written first so that createFromParcel knows how many options to read. For
        // example, two options write 2, then all of option A's fields, then option B's.
        parcel.writeInt(careOptionsList.size)
        careOptionsList.forEach { option -> option.writeToParcel(parcel, flags)}
    }

    /**
     * The companion is named CREATOR so that Kotlin emits a static CREATOR field on the class,
     * which is where the Android Parcelable machinery looks for it.
     */
    companion object CREATOR : Parcelable.Creator<VisitOptionsDetailsModel> {
        override fun createFromParcel(parcel: Parcel): VisitOptionsDetailsModel {
            val options = mutableListOf<CareOptions>()
            val optionsSize = parcel.readInt()
            // Reads exactly the written count of options; a count of 0 gives an empty list.
            repeat(optionsSize) {
                options.add(CareOptions.createFromParcel(parcel))
            }
            return VisitOptionsDetailsModel(options)
        }

        override fun newArray(size: Int): Array<VisitOptionsDetailsModel?> = arrayOfNulls(size)
    }

    data class CareOptions(
        val id: String,
        val headline: String,
        val description: String,
        val officeHours: OfficeHours,
        val secondaryText: String,
        val conditionsTreated: List<String>,
        val costText: String,
        val waitTimeText: String,
        val callToActionText: String,
        val insuranceRequired: Boolean,
        val paymentOptionsText: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(headline)
            parcel.writeString(description)
            // OfficeHours is written inline rather than as a nested parcelable, so its three
            // strings sit between description and secondaryText. OfficeHours.createFromParcel
            // reads them back at that same point.
            officeHours.writeToParcel(parcel, flags)
            parcel.writeString(secondaryText)
            // This pairs with createStringArrayList on the read side.
            parcel.writeStringList(conditionsTreated)
            parcel.writeString(costText)
            parcel.writeString(waitTimeText)
            parcel.writeString(callToActionText)
            // Parcel has no boolean write here, so the flag is stored as 1 or 0 and read back as
            // readInt() != 0.
            parcel.writeInt(if (insuranceRequired) 1 else 0)
            parcel.writeString(paymentOptionsText)
        }

        companion object CREATOR : Parcelable.Creator<CareOptions> {
            override fun createFromParcel(parcel: Parcel): CareOptions {
                // Every field is a non-null type, so each slot holds a non-null value when reads
                // follow the write order. The !! checks throw if that order ever drifts.
                return CareOptions(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    OfficeHours.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
            )
            }

            override fun newArray(size: Int): Array<CareOptions?> = arrayOfNulls(size)
        }

        data class OfficeHours(
            val weekdayText: String,
            val currentStatusText: String,
            val officeHoursTitle: String
        ) : Parcelable {

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(weekdayText)
                parcel.writeString(currentStatusText)
                parcel.writeString(officeHoursTitle)
            }

            companion object CREATOR: Parcelable.Creator<OfficeHours> {
                override fun createFromParcel(parcel: Parcel): OfficeHours =
                    OfficeHours(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int): Array<OfficeHours?> = arrayOfNulls(size)
            }
        }
    }
}
