/*
 * Holds a nullable system and value pair as a Parcelable. writeToParcel and the Parcel constructor
 * use the same order, system then value, and CREATOR rebuilds instances through that constructor.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CareTeamProviderIdentifier(val system: String?, val value: String?) : Parcelable {

	@Keep
	companion object CREATOR : Parcelable.Creator<CareTeamProviderIdentifier> {
		override fun newArray(size: Int): Array<CareTeamProviderIdentifier?> {
			return arrayOfNulls(size)
		}

		override fun createFromParcel(parcel: Parcel): CareTeamProviderIdentifier {
			return CareTeamProviderIdentifier(parcel)
		}
	}

	/**
	 * Reading in a different order than writeToParcel would swap the two fields.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(system)
		parcel.writeString(value)
	}

	override fun describeContents(): Int {
		return 0
	}
}
