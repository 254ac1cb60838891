/*
 * Converts a remote LocationFromRushEntity into the domain LocationFromRush model. It builds two
 * independent lists: the top-level food option categories, and one LocationFromRushInfo per source
 * entry. Each entry is assembled from its own food options, parking locations and addresses. Every
 * value, including order and enabled, is copied unchanged, so nothing is sorted or filtered by
 * those fields here and the output keeps source order.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.locationfromrush.LocationFromRushEntity
import edu.ralritor.mobile.domain.model.locationfromrush.LocationFromRush

class LocationFromRushMapper {

    fun toLocationFromRush(locationFromRushEntity: LocationFromRushEntity): LocationFromRush {
        // Categories are mapped separately from the per-location food options below, and they
        // carry only a name and an icon name.
        val foodOptionList = arrayListOf<LocationFromRush.FoodOptionsCategories>()
        locationFromRushEntity.foodOptionsCategories.forEach {
            val foodOption = LocationFromRush.FoodOptionsCategories(
                name = it.name,
                iconName = it.iconName
            )
            foodOptionList.add(foodOption)
        }

        val infoList = arrayListOf<LocationFromRush.LocationFromRushInfo>()
        locationFromRushEntity.locationFromRushInfoList.forEach {
            // The three lists are created fresh for each info entry so that entries never share
            // children. Declaring them outside the loop would merge every location's items into
            // one list.
            val foodOptionsList = arrayListOf<LocationFromRush.LocationFromRushInfo.FoodOptions>()
            val parkingLocationsList = arrayListOf<LocationFromRush.LocationFromRushInfo.ParkingLocations>()
            val addressesList = arrayListOf<LocationFromRush.LocationFromRushInfo.Addresses>()

            // The named lambda parameters keep the outer `it`, the current info entry, reachable
            // for its name and the other fields used after these loops.
            it.foodOptions.forEach { foodOption ->
                val foodOptions = LocationFromRush.LocationFromRushInfo.FoodOptions(
                    isOutside = foodOption.isOutside,
                    category = foodOption.category,
                    title = foodOption.title,
                    desc = foodOption.desc,
                    desc2 = foodOption.desc2,
                    latitude = foodOption.latitude,
                    longitude = foodOption.longitude,
                    order = foodOption.order,
                    enabled = foodOption.enabled
                )
                foodOptionsList.add(foodOptions)
            }

            it.parkingLocations.forEach { parking ->
                val parkingLocations = LocationFromRush.LocationFromRushInfo.ParkingLocations(
                    title = parking.title,
                    desc = parking.desc,
                    latitude = parking.latitude,
                    longitude = parking.longitude,
                    order = parking.order,
                    enabled = parking.enabled
                )
                parkingLocationsList.add(parkingLocations)
            }

            it.addresses.forEach { address ->
                val addresses = LocationFromRush.LocationFromRushInfo.Addresses(
                    streetAddress1 = address.streetAddress1,
                    streetAddress2 = address.streetAddress2,
                    city = address.city,
                    stateTitle = address.stateTitle,
                    stateAbbreviation = address.stateAbbreviation,
                    postalCode = address.postalCode,
                    internalId = address.internalId,
                    order = address.order,
                    enabled = address.enabled
                )
                addressesList.add(addresses)
            }
            // The info is built only after all three child lists are filled, so it receives them
            // complete.
            val locationFromRushInfo = LocationFromRush.LocationFromRushInfo(
                name = it.name,
                commonParkingMapUrl = it.commonParkingMapUrl,
                order = it.order,
                enabled = it.enabled,
                foodOptions = foodOptionsList,
                parkingLocations = parkingLocationsList,
                addresses = addressesList
            )
            infoList.add(locationFromRushInfo)
        }
        // Arguments are passed by name, so listing infoList before the categories has no effect on
        // the result.
        return LocationFromRush(
            locationFromRushInfoList = infoList,
            foodOptionsCategories = foodOptionList
        )
    }
}
