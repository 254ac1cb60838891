/*
 * Holds three nullable strings, code, system and display, as a Parcelable value. writeToParcel
 * writes them in that order, the Parcel constructor reads them back in the same order, and CREATOR
 * uses that constructor to rebuild instances. @Keep stops shrinking tools from removing or
 * renaming the class.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CareTeamExtensionValueCoding(val code: String?, val system: String?, val display: String?) : Parcelable {

    @Keep
    companion object CREATOR : Parcelable.Creator<CareTeamExtensionValueCoding> {
        override fun newArray(size: Int): Array<CareTeamExtensionValueCoding?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): CareTeamExtensionValueCoding {
            return CareTeamExtensionValueCoding(parcel)
        }
    }

    /**
     * The reads must match the order in writeToParcel, and a null string comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(system)
        parcel.writeString(display)
    }

    override fun describeContents(): Int {
        return 0
    }
}
