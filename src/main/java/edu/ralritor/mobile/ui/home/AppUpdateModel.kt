/*
 * Holds app update and terms data for Android, inside a wrapper, and implements Parcelable by hand
 * so both levels can travel in parcels. The outer class writes the inner one as a nested
 * parcelable. The inner class writes eight strings in a fixed order, and its parcel constructor
 * reads them back in that same order. Reordering fields in one place but not the other would shift
 * values into the wrong properties.
 */
package edu.ralritor.mobile.ui.home

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AppUpdateModel(
    val android: Android
) : Parcelable {
    @Keep
    data class Android(
        val versionNumber: String,
        val versionId: String,
        val updateRequired: String,
        val updateTitle: String,
        val updateDescription: String,
        var tcVersion: String,
        val tc: String,
        val tcSpanish: String

    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = AndroidCreator()
        }

        /**
         * A null parcel, or a null string read from it, becomes "", so every non-null property
         * gets a value.
         */
        constructor(parcel: Parcel?) : this(
            parcel?.readString() ?: "",
            parcel?.readString() ?: "",
            parcel?.readString() ?: "",
            parcel?.readString() ?: "",
            parcel?.readString() ?: "",
            parcel?.readString() ?: "",
            parcel?.readString() ?: "",
            parcel?.readString() ?: ""
        )

        /**
         * This write order must match the read order in the parcel constructor above.
         */
        override fun writeToParcel(parcel: Parcel, ignore: Int) {
            parcel.writeString(versionNumber)
            parcel.writeString(versionId)
            parcel.writeString(updateRequired)
            parcel.writeString(updateTitle)
            parcel.writeString(updateDescription)
            parcel.writeString(tcVersion)
            parcel.writeString(tc)
            parcel.writeString(tcSpanish)
        }

        override fun describeContents(): Int {
            return 0
        }

        class AndroidCreator : Parcelable.Creator<Android> {
            override fun createFromParcel(parcel: Parcel): Android {
                return Android(parcel)
            }

            override fun newArray(size: Int): Array<Android?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = AppUpdateModelCreator()
    }

    /**
     * The inner class's class loader lets readParcelable find Android.CREATOR. The !! throws if
     * the parcel held null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Android>(Android::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, ignore: Int) {
        // The incoming flags are passed straight to the nested parcelable.
        parcel.writeParcelable(android, ignore)
    }

    override fun describeContents(): Int {
        return 0
    }

    class AppUpdateModelCreator : Parcelable.Creator<AppUpdateModel> {
        override fun createFromParcel(parcel: Parcel): AppUpdateModel {
            return AppUpdateModel(parcel)
        }

        override fun newArray(size: Int): Array<AppUpdateModel?> {
            return arrayOfNulls(size)
        }
    }
}
