/*
 * Wraps a records item that carries an id, a label, a description, an icon string and an order
 * used for sorting. The item is Parcelable so it can be handed between screens.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

class MyMedicareRecordsModel {

    data class MyMedicareRecordsModelItem(
        val id: String,
        val order: Int,
        val label: String,
        val description: String,
        val icon: String
    ) : Comparable<MyMedicareRecordsModelItem>, Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
        }

        /**
         * Sorts items by ascending order. Comparing order 3 with order 5 gives -2, so the item
         * with order 3 comes first, and equal orders compare as 0.
         */
        override fun compareTo(other: MyMedicareRecordsModelItem): Int {
            return this.order - other.order
        }

        /**
         * The int is written second, matching the parcel constructor, which reads the id, then the
         * order, then the three remaining strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeInt(order)
            parcel.writeString(label)
            parcel.writeString(description)
            parcel.writeString(icon)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MyMedicareRecordsModelItem> {
            override fun createFromParcel(parcel: Parcel): MyMedicareRecordsModelItem {
                return MyMedicareRecordsModelItem(parcel)
            }

            override fun newArray(size: Int): Array<MyMedicareRecordsModelItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
