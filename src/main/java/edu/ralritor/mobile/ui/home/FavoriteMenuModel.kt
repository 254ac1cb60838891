/*
 * Carries a list of favorite entries through a Parcel, with each entry holding an action, a label
 * and an optional menu item. The list writes its size followed by each entry. Each entry writes
 * action, label, a 0 or 1 presence flag and then, only for 1, the nested item. The Parcel
 * constructors read back in exactly that order, so the two sides must change together.
 */
package edu.ralritor.mobile.ui.home

import android.os.Parcel
import android.os.Parcelable

data class FavoriteMenuModel(val favoriteMenuInfoList: ArrayList<FavoriteMenuInfo>) : Parcelable {

    /**
     * The count is read once, as the loop bound, and then that many entries are read one after
     * another.
     */
    constructor(parcel: Parcel) : this(ArrayList<FavoriteMenuInfo?>().also {
        for (i in 0 until parcel.readInt()) {
            it.add(FavoriteMenuInfo.createFromParcel(parcel))
        }
    } as ArrayList<FavoriteMenuInfo>
    )

    data class FavoriteMenuInfo(val action: Int, val label: String, val favoriteMenu: HomeMenuModel.HomeMenuItem? = null) : Parcelable {
        // The label is read with !!, so a null label in the parcel throws. The flag read next
        // decides whether a nested item follows.
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!, if (parcel.readInt() == 0) null
                                                            else HomeMenuModel.HomeMenuItem.CREATOR.createFromParcel(parcel))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(action)
            parcel.writeString(label)
            // Writing 0 tells the reader to skip the item; 1 is followed by the item's own parcel
            // data.
            if (favoriteMenu == null) {
                parcel.writeInt(0)
            }
            else {
                parcel.writeInt(1)
                favoriteMenu.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<FavoriteMenuInfo> {
            override fun createFromParcel(parcel: Parcel) = FavoriteMenuInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<FavoriteMenuInfo>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.favoriteMenuInfoList.size)
        for (it in favoriteMenuInfoList) {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FavoriteMenuModel> {
        override fun createFromParcel(parcel: Parcel) = FavoriteMenuModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<FavoriteMenuModel>(size)
    }
}
