/*
 * Holds one diagnosis entry as a Parcelable: a nullable sequence number, a list of DiagnosiType
 * and a DiagnosisCodeableConcept. writeToParcel and the Parcel constructor handle the three fields
 * in the same fixed order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Diagnosi(val sequence: Int?, val type: List<DiagnosiType>?, val diagnosisCodeableConcept: DiagnosisCodeableConcept?) :Parcelable{
	companion object CREATOR: Parcelable.Creator<Diagnosi> {
		override fun createFromParcel(parcel: Parcel): Diagnosi {
			return Diagnosi(parcel)
		}

		override fun newArray(size: Int): Array<Diagnosi?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * readValue with a safe cast keeps a null sequence null. createTypedArrayList is given
	 * DiagnosiType's companion as its Parcelable.Creator.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.createTypedArrayList(DiagnosiType),
		parcel.readParcelable(DiagnosisCodeableConcept::class.java.classLoader)) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(sequence)
		parcel.writeTypedList(type)
		parcel.writeParcelable(diagnosisCodeableConcept, flags)
	}

	override fun describeContents(): Int {
		return 0
	}
}
