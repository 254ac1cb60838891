package edu.ralritor.mobile.ui.home

import android.os.Parcel
import android.os.Parcelable

/**
 * The hospital locations (with their food options, parking and addresses) and the food option
 * categories, as shown by the locations, food and parking screens. Parcelable so a location can be
 * passed to those screens.
 */
data class LocationFromRushModel(
    val locationItems: List<LocationFromRushInfo>,
    val categories: List<FoodOptionsCategories>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(locationItems.size)
        locationItems.forEach { it.writeToParcel(out, flags) }
        out.writeInt(categories.size)
        categories.forEach { it.writeToParcel(out, flags) }
    }

    companion object CREATOR : Parcelable.Creator<LocationFromRushModel> {
        override fun createFromParcel(parcel: Parcel): LocationFromRushModel {
            return LocationFromRushModel(
                List(parcel.readInt()) { LocationFromRushInfo.CREATOR.createFromParcel(parcel) },
                List(parcel.readInt()) { FoodOptionsCategories.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<LocationFromRushModel?> = arrayOfNulls(size)
    }

    data class LocationFromRushInfo(
        val name: String,
        val commonParkingMapUrl: String,
        val order: Int,
        val enabled: Boolean,
        val foodOptions: List<FoodOptions>,
        val parkingLocations: List<ParkingLocations>,
        val addresses: List<Addresses>
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(commonParkingMapUrl)
            out.writeInt(order)
            out.writeInt(if (enabled) 1 else 0)
            out.writeInt(foodOptions.size)
            foodOptions.forEach { it.writeToParcel(out, flags) }
            out.writeInt(parkingLocations.size)
            parkingLocations.forEach { it.writeToParcel(out, flags) }
            out.writeInt(addresses.size)
            addresses.forEach { it.writeToParcel(out, flags) }
        }

        companion object CREATOR : Parcelable.Creator<LocationFromRushInfo> {
            override fun createFromParcel(parcel: Parcel): LocationFromRushInfo {
                return LocationFromRushInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() == 1,
                    List(parcel.readInt()) { FoodOptions.CREATOR.createFromParcel(parcel) },
                    List(parcel.readInt()) { ParkingLocations.CREATOR.createFromParcel(parcel) },
                    List(parcel.readInt()) { Addresses.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<LocationFromRushInfo?> = arrayOfNulls(size)
        }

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
            override fun describeContents(): Int = 0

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

            companion object CREATOR : Parcelable.Creator<FoodOptions> {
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

                override fun newArray(size: Int): Array<FoodOptions?> = arrayOfNulls(size)
            }
        }

        data class ParkingLocations(
            val title: String,
            val desc: String,
            val latitude: Float,
            val longitude: Float,
            val order: Int,
            val enabled: Boolean
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(title)
                out.writeString(desc)
                out.writeFloat(latitude)
                out.writeFloat(longitude)
                out.writeInt(order)
                out.writeInt(if (enabled) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<ParkingLocations> {
                override fun createFromParcel(parcel: Parcel): ParkingLocations {
                    return ParkingLocations(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readInt() == 1
                    )
                }

                override fun newArray(size: Int): Array<ParkingLocations?> = arrayOfNulls(size)
            }
        }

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
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(streetAddress1)
                out.writeString(streetAddress2)
                out.writeString(city)
                out.writeString(stateTitle)
                out.writeString(stateAbbreviation)
                out.writeString(postalCode)
                out.writeString(internalId)
                out.writeInt(order)
                out.writeInt(if (enabled) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Addresses> {
                override fun createFromParcel(parcel: Parcel): Addresses {
                    return Addresses(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt() == 1
                    )
                }

                override fun newArray(size: Int): Array<Addresses?> = arrayOfNulls(size)
            }
        }
    }

    data class FoodOptionsCategories(
        val name: String,
        val iconName: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(iconName)
        }

        companion object CREATOR : Parcelable.Creator<FoodOptionsCategories> {
            override fun createFromParcel(parcel: Parcel): FoodOptionsCategories {
                return FoodOptionsCategories(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FoodOptionsCategories?> = arrayOfNulls(size)
        }
    }
}
