/*
 * Converts a domain LocationFromRush into the UI LocationFromRushModel by copying each field into
 * new nested UI objects. Categories go into one flat list. Each location entry has its food
 * options, parking locations and addresses rebuilt into separate lists before the entry itself is
 * created. Order and enabled values are copied unchanged, with no sorting or filtering, so every
 * list keeps the source order.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.locationfromrush.LocationFromRush
import edu.ralritor.mobile.ui.home.LocationFromRushModel.FoodOptionsCategories
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

class LocationFromRushMapper {

    fun map(locationFromRush: LocationFromRush): LocationFromRushModel {

        // An empty source yields an empty list here, not null.
        val combinedFoodOptionsCategories: MutableList<FoodOptionsCategories> = mutableListOf()


        locationFromRush.foodOptionsCategories.forEach {

            combinedFoodOptionsCategories.add(
                FoodOptionsCategories(it.name, it.iconName)
            )
        }

        val locationFromRushInfoList: MutableList<LocationFromRushInfo> = mutableListOf()

        locationFromRush.locationFromRushInfoList.forEach {
            // New child lists are created for each location, so no two entries share a list.
            val foodOptions: MutableList<LocationFromRushInfo.FoodOptions> = mutableListOf()
            val parkingLocations: MutableList<LocationFromRushInfo.ParkingLocations> =
                mutableListOf()
            val addresses: MutableList<LocationFromRushInfo.Addresses> = mutableListOf()

            // Arguments are passed by position, so reordering same-typed constructor parameters
            // would silently swap values such as title and desc.
            it.foodOptions.forEach { fo ->
                foodOptions.add(
                    LocationFromRushInfo.FoodOptions(
                        fo.isOutside, fo.category, fo.title, fo.desc,
                        fo.desc2, fo.latitude, fo.longitude, fo.order, fo.enabled
                    )
                )
            }

            it.parkingLocations.forEach { pl ->
                parkingLocations.add(
                    LocationFromRushInfo.ParkingLocations(
                        pl.title, pl.desc,
                        pl.latitude, pl.longitude, pl.order, pl.enabled
                    )
                )
            }

            it.addresses.forEach { ad ->
                addresses.add(
                    LocationFromRushInfo.Addresses(
                        ad.streetAddress1, ad.streetAddress2, ad.city, ad.stateTitle,
                        ad.stateAbbreviation, ad.postalCode, ad.internalId, ad.order, ad.enabled
                    )
                )
            }

            // All three child lists are filled before this call, so each entry is created with its
            // complete children.
            locationFromRushInfoList.add(
                LocationFromRushInfo(
                    it.name, it.commonParkingMapUrl, it.order,
                    it.enabled, foodOptions, parkingLocations, addresses
                )
            )

        }

        return LocationFromRushModel(locationFromRushInfoList, combinedFoodOptionsCategories)
    }

}
