/*
 * Bundles one tab's category summaries with its option list so both can be written to a Parcel.
 * writeToParcel writes a count followed by each category, then a count followed by each option.
 * createFromParcel reads them back in exactly that order, so the two must change together.
 */
package edu.ralritor.mobile.ui.foodoptions

import android.os.Parcel
import android.os.Parcelable
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

data class FoodOptionsCategories(
    val categories: MutableList<FoodOptionsCategory>,
    val foodOptionsList: MutableList<LocationFromRushInfo.FoodOptions>
    ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count comes before the items so the reader knows how many entries to pull; an empty
        // list writes just 0.
        out.writeInt(categories.size)
        for (category in categories) {
            category.writeToParcel(out, flags)
        }
        out.writeInt(foodOptionsList.size)
        for (foodOption in foodOptionsList) {
            foodOption.writeToParcel(out, flags)
        }
    }


    companion object CREATOR : Parcelable.Creator<FoodOptionsCategories> {
        override fun createFromParcel(parcel: Parcel): FoodOptionsCategories {
            return FoodOptionsCategories(
                arrayListOf<FoodOptionsCategory>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        // Delegates to each element's own creator, whose read order must match
                        // that element's writeToParcel.
                        add(FoodOptionsCategory.CREATOR.createFromParcel(parcel))
                    }
                },
                arrayListOf<LocationFromRushInfo.FoodOptions>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(LocationFromRushInfo.FoodOptions.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<FoodOptionsCategories?> {
            return arrayOfNulls(size)
        }
    }

}
