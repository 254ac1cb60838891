/*
 * Holds a URL with an optional ValueCoding as a Parcelable, so instances can be passed through
 * Intents and Bundles.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class Extension(

        val url: String,
        val valueCoding: ValueCoding?

) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. A null url becomes an empty
     * string, and valueCoding is read with its own class loader.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readParcelable(ValueCoding::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeParcelable(valueCoding, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Extension> {
        override fun createFromParcel(parcel: Parcel): Extension {
            return Extension(parcel)
        }

        override fun newArray(size: Int): Array<Extension?> {
            return arrayOfNulls(size)
        }
    }
}
