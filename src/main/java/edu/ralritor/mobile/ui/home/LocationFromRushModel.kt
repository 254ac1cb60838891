/*
 * Location data held as plain immutable values that can be written to and read from an Android
 * Parcel. Every class here except FoodOptions gets its parcel code generated by @Parcelize.
 * FoodOptions is written by hand, so its writeToParcel and its CREATOR together define its parcel
 * layout and must stay in step.
 */
package edu.ralritor.mobile.ui.home

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The hospital locations (with their food options, parking and addresses) and the food option
 * categories, as shown by the locations, food and parking screens. Parcelable so a location can be
 * passed to those screens.
 */
@Parcelize
data class LocationFromRushModel(
    val locationItems: List<LocationFromRushInfo>,
    val categories: List<FoodOptionsCategories>
) : Parcelable {

    /**
     * One location. Its food options, parking locations and addresses are nested lists of the
     * classes below, and order and enabled are carried as plain values that nothing in this file
     * sorts or filters by.
     */
    @Parcelize
    data class LocationFromRushInfo(
        val name: String,
        val commonParkingMapUrl: String,
        val order: Int,
        val enabled: Boolean,
        val foodOptions: List<FoodOptions>,
        val parkingLocations: List<ParkingLocations>,
        val addresses: List<Addresses>
    ) : Parcelable {

        /** Written by hand: the food screens read it through its CREATOR. */
        data class FoodOptions(
            val isOutside: Boolean,
            val category: String,
            val title: String,
            val desc: String,
            val desc2: String,
            val latitude: Float,
            val longitude: Float,
            val order: Int,
            val enabled: Boolean
        ) : Parcelable {
            /**
             * Zero means no special objects such as file descriptors are among the fields.
             */
            override fun describeContents(): Int = 0

            /**
             * The write order is the parcel layout: createFromParcel reads the same nine values in
             * this sequence. Adding, removing or reordering a field here without the same change
             * there shifts every later read. Booleans go out as the ints 1 or 0.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(if (isOutside) 1 else 0)
                out.writeString(category)
                out.writeString(title)
                out.writeString(desc)
                out.writeString(desc2)
                out.writeFloat(latitude)
                out.writeFloat(longitude)
                out.writeInt(order)
                out.writeInt(if (enabled) 1 else 0)
            }

            /**
             * Naming the companion CREATOR gives FoodOptions the static CREATOR field that
             * Android's Parcel looks up to rebuild the object.
             */
            companion object CREATOR : Parcelable.Creator<FoodOptions> {
                /**
                 * An int read back is true only when it equals 1, so 0 or any other value gives
                 * false. The strings are non-null in the constructor, so writeToParcel never
                 * writes null, and each !! can throw only on a parcel this class did not write.
                 */
                override fun createFromParcel(parcel: Parcel): FoodOptions {
                    return FoodOptions(
                        parcel.readInt() == 1,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readInt() == 1
                    )
                }

                /**
                 * Returns an array of the requested size filled with nulls, which Parcel then
                 * fills; a size of 0 gives an empty array.
                 */
                override fun newArray(size: Int): Array<FoodOptions?> = arrayOfNulls(size)
            }
        }

        /**
         * Its parcel code is generated from the primary constructor, so the order of these
         * properties sets the parceled order.
         */
        @Parcelize
        data class ParkingLocations(
            val title: String,
            val desc: String,
            val latitude: Float,
            val longitude: Float,
            val order: Int,
            val enabled: Boolean
        ) : Parcelable

        @Parcelize
        data class Addresses(
            val streetAddress1: String,
            val streetAddress2: String,
            val city: String,
            val stateTitle: String,
            val stateAbbreviation: String,
            val postalCode: String,
            val internalId: String,
            val order: Int,
            val enabled: Boolean
        ) : Parcelable
    }

    /**
     * Held at the top level beside locationItems rather than inside each location, so one category
     * list serves every location.
     */
    @Parcelize
    data class FoodOptionsCategories(
        val name: String,
        val iconName: String
    ) : Parcelable
}
