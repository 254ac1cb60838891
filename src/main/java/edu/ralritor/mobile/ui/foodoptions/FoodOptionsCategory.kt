/*
 * Holds one category's icon, name and option count for the category list. It goes into a Parcel as
 * the bitmap, then the name, then the count.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class FoodOptionsCategory(val icon: Bitmap, val category: String, val count: Int): Parcelable,
    Comparable<String> {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(icon, flags)
        out.writeString(category)
        out.writeInt(count)
    }

    companion object CREATOR : Parcelable.Creator<FoodOptionsCategory> {
        override fun createFromParcel(parcel: Parcel): FoodOptionsCategory {
            return FoodOptionsCategory(
                parcel.readParcelable<Bitmap>(FoodOptionsCategory::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FoodOptionsCategory?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares the category name with a plain string in lexicographic order.
     */
    override fun compareTo(other: String): Int {
        return category.compareTo(other)
    }
}
