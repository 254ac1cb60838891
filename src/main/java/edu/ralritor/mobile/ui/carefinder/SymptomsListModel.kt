/*
 * Sends a list of symptoms, each an Int id, a name and a keyword list, through an Android Parcel.
 * writeToParcel writes the list size and then each symptom's fields. createFromParcel reads the
 * size and rebuilds that many Symptoms in the same order.
 */
package edu.ralritor.mobile.ui.carefinder

import android.os.Parcel
import android.os.Parcelable

data class SymptomsListModel(
    val symptomsList: List<Symptoms>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SymptomsListModel> {
        override fun createFromParcel(parcel: Parcel): SymptomsListModel {
            val count = parcel.readInt()
            val symptomsList: MutableList<Symptoms> = mutableListOf()
            // Each call consumes one symptom's id, name and keyword list, so a count of 0 yields
            // an empty list without reading any entries.
            repeat(count) { symptomsList.add(Symptoms.CREATOR.createFromParcel(parcel)) }
            return SymptomsListModel(symptomsList)
        }

        override fun newArray(size: Int): Array<SymptomsListModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(symptomsList.count())
        symptomsList.forEach { it.writeToParcel(dest, flags) }
    }

    data class Symptoms(
        val id: Int,
        val name: String,
        val keywords: List<String>
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Symptoms> {
            override fun createFromParcel(parcel: Parcel): Symptoms {
                // Arguments are evaluated in call order (id, then name, then keywords), matching
                // writeToParcel. createStringArrayList rebuilds the list stored by
                // writeStringList, and the assertion throws if it came back null.
                return Symptoms(
                    id = parcel.readInt(),
                    name = parcel.readString()!!,
                    keywords = parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<Symptoms?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
            dest.writeStringList(keywords)
        }
    }
}
