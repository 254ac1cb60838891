/*
 * Holds the insurance plans shown on the details screen in Parcelable form, so they can travel as
 * an Intent extra. Each nested Insurance writes its name, then a size-prefixed run of key/value
 * strings. Its Parcel constructor reads them back in exactly that order. The outer model writes
 * the list with writeTypedList and reads it with createTypedArrayList using Insurance.CREATOR.
 */
package edu.ralritor.mobile.ui.insurance

import android.os.Parcel
import android.os.Parcelable

class InsuranceModel(val insurances: List<Insurance>) : Parcelable {

    /**
     * A null list from the parcel becomes an empty ArrayList, so insurances is never null.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(Insurance.CREATOR) ?: ArrayList())

    override fun describeContents(): Int {
        return 0
    }

    // region Methods

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(insurances)
    }

    /**
     * Parcelable requires a static field named CREATOR; naming the companion object CREATOR
     * provides it.
     */
    companion object CREATOR : Parcelable.Creator<InsuranceModel> {
        override fun createFromParcel(parcel: Parcel): InsuranceModel {
            return InsuranceModel(parcel)
        }

        override fun newArray(size: Int): Array<InsuranceModel?> {
            return arrayOfNulls(size)
        }
    }

    // endregion

    class Insurance : Parcelable {

        // region Data Members

        var insuranceName: String

        var details: Map<String, String>

        // endregion

        constructor(insuranceName: String, details: Map<String, String>) {
            this.insuranceName = insuranceName
            this.details = details
        }

        /**
         * Reads must follow writeToParcel's order: name first, then the details block.
         */
        constructor(parcel: Parcel) {
            insuranceName = parcel.readString().orEmpty()
            details = readDetails(parcel)
        }

        override fun describeContents(): Int {
            return 0
        }

        // region Methods

        fun readDetails(parcel: Parcel): HashMap<String, String> {
            val size = parcel.readInt()
            val details = HashMap<String, String>(size)
            // The range 1..size is empty for size 0, so an empty map reads nothing further.
            for (i in 1..size) {
                val key = parcel.readString().orEmpty()
                // Null strings become "", and a repeated key keeps only its last value.
                val value = parcel.readString().orEmpty()
                details[key] = value
            }
            return details
        }

        fun writeDetails(parcel: Parcel) {
            // The count goes first so readDetails knows how many pairs follow.
            parcel.writeInt(details.size)
            for ((k, v) in details) {
                parcel.writeString(k)
                parcel.writeString(v)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(insuranceName)
            writeDetails(parcel)
        }

        companion object CREATOR : Parcelable.Creator<Insurance> {
            // region Methods

            override fun createFromParcel(parcel: Parcel): Insurance {
                return Insurance(parcel)
            }

            override fun newArray(size: Int): Array<Insurance?> {
                return arrayOfNulls(size)
            }

            // endregion
        }

        // endregion
    }
}
