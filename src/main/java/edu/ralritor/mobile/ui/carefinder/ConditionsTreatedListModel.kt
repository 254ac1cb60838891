/*
 * Carries a list of care options, each with an id, a name and a list of service names, through an
 * Android Parcel. The outer writeToParcel writes the list size and then has each CareOptions write
 * its own fields. createFromParcel reads the size back and rebuilds that many entries in the same
 * order. Both sides must stay in step, because the parcel holds values only, with no field names.
 */
package edu.ralritor.mobile.ui.carefinder

import android.os.Parcel
import android.os.Parcelable

class ConditionsTreatedListModel(
    val careOptionsList: List<CareOptions>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ConditionsTreatedListModel> {
        override fun createFromParcel(parcel: Parcel): ConditionsTreatedListModel {

            val count = parcel.readInt()
            val careOptionsList: MutableList<CareOptions> = mutableListOf()
            // Each call consumes exactly one entry, so with a count of 2 the loop reads id, name
            // and service list twice.
            repeat(count) { careOptionsList.add(CareOptions.CREATOR.createFromParcel(parcel)) }
            return ConditionsTreatedListModel(careOptionsList)
        }

        override fun newArray(size: Int): Array<ConditionsTreatedListModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first because createFromParcel reads it before any entry to learn how
        // many to rebuild.
        dest.writeInt(careOptionsList.count())
        careOptionsList.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    data class CareOptions(
        val id: String,
        val name: String,
        val availableServices: List<String>
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<CareOptions> {
            override fun createFromParcel(parcel: Parcel): CareOptions {
                // Arguments are read in the order writeToParcel wrote them; the non-null
                // assertions throw if a string or list came back null.
                return CareOptions(
                    id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    availableServices = parcel.createStringArrayList()!!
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
            dest.writeString(name)
            dest.writeStringList(availableServices)
        }
    }
}
