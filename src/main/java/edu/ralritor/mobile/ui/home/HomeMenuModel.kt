/*
 * Holds a home-screen menu that Gson can fill from JSON (the SerializedName keys) and that can be
 * passed between Android components as a Parcelable. HomeMenuModel holds a list of HomeMenuItem
 * values. Each item nests visibility flags, localized texts, an optional submenu title and an
 * optional submenu of further items. Each writeToParcel writes its fields in a fixed order, and
 * the matching CREATOR reads them back in that same order, so the two must always be changed
 * together. A nullable member is preceded by a 0/1 presence flag, and a list is preceded by its
 * size.
 */
package edu.ralritor.mobile.ui.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HomeMenuModel(@SerializedName("mainMenuItems") val items: List<HomeMenuItem>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeMenuModel> {
            override fun createFromParcel(parcel: Parcel) = HomeMenuModel(
                ArrayList<HomeMenuItem>().apply {
                    // Reads the count that writeToParcel wrote first, then reads exactly that many
                    // items back to back; a count of 0 gives an empty list.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(HomeMenuItem.CREATOR.createFromParcel(parcel))
                    }
                }
            )

            override fun newArray(size: Int): Array<HomeMenuModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first so that createFromParcel knows how many items follow, since the
        // parcel has no end marker.
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    /**
     * Equality of this data class covers every field, nested objects and submenu included. label,
     * localizedLabel, isFavorite and submenu are var, so they can change after the item is built.
     */
    data class HomeMenuItem(
        val id: String,
        val action: Int,
        val order: Int,
        val visibility: Visibility,
        var label: String,
        var localizedLabel: LocalizedLabel,
        val requiredLogin: Boolean,
        val isBeta: Boolean,
        val description: String,
        val localizedDescription: LocalizedLabel,
        var isFavorite: Boolean,
        val submenuTitle: SubMenuTitle?,
        val maintenanceMode: Boolean,
        val maintenanceModeMessage: LocalizedLabel,
        var submenu: List<HomeMenuItem>?,
        ) : Comparable<HomeMenuItem>, Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HomeMenuItem> {
                // Each read here must mirror the matching write in writeToParcel, in the same
                // order. Booleans come back from ints, so any nonzero value reads as true.
                override fun createFromParcel(parcel: Parcel): HomeMenuItem =
                    HomeMenuItem(
                        id = parcel.readString()!!,
                        action = parcel.readInt(),
                        order = parcel.readInt(),
                        visibility = Visibility.CREATOR.createFromParcel(parcel),
                        label = parcel.readString()!!,
                        localizedLabel = LocalizedLabel.CREATOR.createFromParcel(parcel),
                        requiredLogin = parcel.readInt() != 0,
                        isBeta = parcel.readInt() != 0,
                        description = parcel.readString()!!,
                        localizedDescription = LocalizedLabel.CREATOR.createFromParcel(parcel),
                        isFavorite = parcel.readInt() != 0,
                        submenuTitle = if (parcel.readInt() == 0) null else SubMenuTitle.CREATOR.createFromParcel(parcel),
                        maintenanceMode = parcel.readInt() != 0,
                        maintenanceModeMessage = LocalizedLabel.CREATOR.createFromParcel(parcel),
                        submenu = if (parcel.readInt() == 0) {
                            null
                        } else {
                            // An empty submenu was written as flag 1 and size 0, so it comes back
                            // as an empty list, not as null.
                            ArrayList<HomeMenuItem>().apply {
                                val size = parcel.readInt()
                                // Calls this same createFromParcel for each child, so nested
                                // submenus are rebuilt depth-first, in the order they were
                                // written.
                                repeat(size) { add(createFromParcel(parcel)) }
                            }
                        }
                    )

                override fun newArray(size: Int): Array<HomeMenuItem?> = arrayOfNulls(size)
            }
        }

        /**
         * Sorts items by ascending order: for orders 3 and 5 this returns 3 - 5 = -2, so the item
         * with order 3 comes first. Equal orders return 0.
         */
        override fun compareTo(other: HomeMenuItem) = order - other.order

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeInt(action)
            parcel.writeInt(order)
            visibility.writeToParcel(parcel, flags)
            parcel.writeString(label)
            localizedLabel.writeToParcel(parcel, flags)
            parcel.writeInt(if (requiredLogin) 1 else 0)
            parcel.writeInt(if (isBeta) 1 else 0)
            parcel.writeString(description)
            localizedDescription.writeToParcel(parcel, flags)
            parcel.writeInt(if (isFavorite) 1 else 0)
            // The presence flag lets the reader know whether SubMenuTitle data follows, or whether
            // to leave submenuTitle null.
            if (submenuTitle == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                submenuTitle.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (maintenanceMode) 1 else 0)
            maintenanceModeMessage.writeToParcel(parcel, flags)
            // Writes a presence flag, then the size, then each child recursively, which is the
            // layout that createFromParcel expects.
            if (submenu == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // submenu is a var, so Kotlin cannot smart-cast it after the null check, and the
                // non-null assertion is used instead.
                parcel.writeInt(submenu!!.size)
                submenu!!.forEach { it.writeToParcel(parcel, flags) }
            }
        }

        /**
         * Wraps only AndroidVisible, under the JSON key "android". In a parcel it is just
         * AndroidVisible's two ints, with no data of its own.
         */
        data class Visibility(@SerializedName("android") val android: AndroidVisible
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Visibility> {
                    override fun createFromParcel(parcel: Parcel) = Visibility(AndroidVisible.CREATOR.createFromParcel(parcel))
                    override fun newArray(size: Int): Array<Visibility?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) = android.writeToParcel(parcel, flags)
        }

        data class AndroidVisible(@SerializedName("visible") val visible: Boolean,
                                  @SerializedName("visibleForGuest") val visibleForGuest: Boolean
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<AndroidVisible> {
                    // Kotlin evaluates arguments left to right, so the first int becomes visible
                    // and the second becomes visibleForGuest, matching the write order.
                    override fun createFromParcel(parcel: Parcel) = AndroidVisible(parcel.readInt() != 0, parcel.readInt() != 0)

                    override fun newArray(size: Int): Array<AndroidVisible?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            /**
             * Each flag is stored as 1 or 0.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(if(visible) 1 else 0)
                parcel.writeInt(if(visibleForGuest) 1 else 0)
            }
        }

        /**
         * Holds an English and a Spanish text, written and read as two strings with en first.
         */
        data class LocalizedLabel(val en: String,
                                  val es: String
        ) : Parcelable {

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<LocalizedLabel> {
                    override fun createFromParcel(parcel: Parcel) = LocalizedLabel(parcel.readString()!!, parcel.readString()!!)

                    override fun newArray(size: Int): Array<LocalizedLabel?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(en)
                parcel.writeString(es)
            }
        }

        /**
         * Holds a plain title plus its localized form. The title string is parceled first, then
         * the LocalizedLabel's two strings.
         */
        data class SubMenuTitle(
            val title: String,
            val localizedSubMenuTitle: LocalizedLabel
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<SubMenuTitle> {
                    override fun createFromParcel(parcel: Parcel) = SubMenuTitle(parcel.readString()!!, LocalizedLabel.CREATOR.createFromParcel(parcel))
                    override fun newArray(size: Int): Array<SubMenuTitle?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                localizedSubMenuTitle.writeToParcel(parcel, flags)
            }
        }
    }
}
