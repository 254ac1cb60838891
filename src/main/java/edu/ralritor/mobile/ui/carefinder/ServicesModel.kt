/*
 * Moves a list of care options through an Android Parcel. Each option has text fields, nested
 * office hours, a list of treated conditions and an insurance flag. The outer writeToParcel writes
 * the entry count, then each CareOptions writes its fields, and CareOptions has OfficeHours write
 * its three strings inline. createFromParcel mirrors this: it reads the count, then rebuilds each
 * entry field by field, calling OfficeHours' creator at the same point in the sequence. Adding,
 * removing or reordering a field means changing the writer and the reader together.
 */
package edu.ralritor.mobile.ui.carefinder

import android.os.Parcel
import android.os.Parcelable

data class ServicesModel(
    val careOptionsList: List<CareOptions>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ServicesModel> {
        override fun createFromParcel(parcel: Parcel): ServicesModel {
            val count = parcel.readInt()
            val careOptionsList: MutableList<CareOptions> = mutableListOf()
            // With a count of 3 the loop rebuilds three entries back to back, and each call leaves
            // the parcel at the next entry's id.
            repeat(count) { careOptionsList.add(CareOptions.CREATOR.createFromParcel(parcel)) }
            return ServicesModel(careOptionsList)
        }

        override fun newArray(size: Int): Array<ServicesModel?> {
            return arrayOfNulls(size)
        }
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
        companion object CREATOR : Parcelable.Creator<CareOptions> {
            override fun createFromParcel(parcel: Parcel): CareOptions {
                // Locals are read in exactly writeToParcel's order, and the non-null assertions
                // throw if a string came back null.
                val id = parcel.readString()!!
                val headline = parcel.readString()!!
                val description = parcel.readString()!!
                // OfficeHours has no length prefix or marker, so its three strings are read right
                // after description and before secondaryText.
                val officeHours = OfficeHours.CREATOR.createFromParcel(parcel)
                val secondaryText = parcel.readString()!!
                val conditionsTreated = parcel.createStringArrayList()!!
                val costText = parcel.readString()!!
                val waitTimeText = parcel.readString()!!
                val callToActionText = parcel.readString()!!
                // The flag travels as an Int. writeToParcel stores 1 for true and 0 for false, and
                // any nonzero value reads back as true.
                val insuranceRequired = parcel.readInt()
                val paymentOptionsText = parcel.readString()!!

                return CareOptions(
                    id = id,
                    headline = headline,
                    description = description,
                    officeHours = officeHours,
                    secondaryText = secondaryText,
                    conditionsTreated = conditionsTreated,
                    costText = costText,
                    waitTimeText = waitTimeText,
                    callToActionText = callToActionText,
                    insuranceRequired = insuranceRequired != 0,
                    paymentOptionsText = paymentOptionsText
                )
            }

            override fun newArray(size: Int): Array<CareOptions?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(headline)
            dest.writeString(description)
            // Writing OfficeHours here, between description and secondaryText, matches the point
            // where createFromParcel calls OfficeHours.CREATOR.
            officeHours.writeToParcel(dest, flags)
            dest.writeString(secondaryText)
            dest.writeStringList(conditionsTreated)
            dest.writeString(costText)
            dest.writeString(waitTimeText)
            dest.writeString(callToActionText)
            dest.writeInt(if (insuranceRequired) 1 else 0)
            dest.writeString(paymentOptionsText)
        }

        data class OfficeHours(
            val weekdayText: String,
            val currentStatusText: String,
            val officeHoursTitle: String
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<OfficeHours> {
                override fun createFromParcel(parcel: Parcel): OfficeHours {
                    // The three strings are read in the same order writeToParcel below writes
                    // them: weekdayText, currentStatusText, officeHoursTitle.
                    val weekdayText = parcel.readString()!!
                    val currentStatusText = parcel.readString()!!
                    val officeHoursTitle = parcel.readString()!!
                    return OfficeHours(
                        weekdayText = weekdayText,
                        currentStatusText = currentStatusText,
                        officeHoursTitle = officeHoursTitle
                    )
                }

                override fun newArray(size: Int): Array<OfficeHours?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(weekdayText)
                dest.writeString(currentStatusText)
                dest.writeString(officeHoursTitle)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many CareOptions to read before the
        // entries begin.
        dest.writeInt(careOptionsList.count())
        careOptionsList.forEach { it.writeToParcel(dest, flags) }
    }
}
