/*
 * Sends a list of conditions, each an Int id and a name, through an Android Parcel. writeToParcel
 * stores the list size, followed by each entry's id and name. createFromParcel reads the size,
 * then rebuilds that many Conditions in the same order, so it depends on this exact sequence.
 */
package edu.ralritor.mobile.ui.carefinder

import android.os.Parcel
import android.os.Parcelable

data class SymptomConditionsModel(
    val conditionsList: List<Conditions>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SymptomConditionsModel> {
        override fun createFromParcel(parcel: Parcel): SymptomConditionsModel {
            val count = parcel.readInt()
            val conditionsList: MutableList<Conditions> = mutableListOf()
            // For two conditions the parcel holds 2, id, name, id, name, and each call consumes
            // one id-name pair.
            repeat(count) { conditionsList.add(Conditions.CREATOR.createFromParcel(parcel)) }
            return SymptomConditionsModel(conditionsList)
        }

        override fun newArray(size: Int): Array<SymptomConditionsModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(conditionsList.count())
        conditionsList.forEach { it.writeToParcel(dest, flags) }
    }

    data class Conditions(
        val id: Int,
        val name: String
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Conditions> {
            override fun createFromParcel(parcel: Parcel): Conditions {
                // Kotlin evaluates arguments in call order, so id is read before name, matching
                // writeToParcel; the assertion throws if the name came back null.
                return Conditions(
                    id = parcel.readInt(),
                    name = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Conditions?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
        }
    }
}
