/*
 * Turns a remote hospital locations response into the domain HospitalLocations tree. It walks the
 * cities, then each city's locations. For every location it builds a Position, an Address, a
 * Department and the Location itself from the matching entity fields, and both lists keep source
 * order. Nothing is filtered, so a city with no locations still appears, with an empty list.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.HospitalLocationsEntity
import edu.ralritor.mobile.domain.model.HospitalLocations

class HospitalLocationsMapper {

    fun toHospitalLocations(locationsEntity: HospitalLocationsEntity): HospitalLocations {
        val cities = arrayListOf<HospitalLocations.City>()
        locationsEntity.cities.forEach {
            val locations = arrayListOf<HospitalLocations.Location>()
            // The inner `it` shadows the city, so inside this loop it refers to a location. The
            // city's name is only read again after the loop ends.
            it.locations.forEach {
                val position = HospitalLocations.Position(
                    latitude = it.position.latitude,
                    longitude = it.position.longitude,
                    altitude = it.position.altitude
                )

                val line = arrayListOf<String>()
                // Address lines are copied into a new list in their original order.
                it.address.line.forEach {
                    line.add(it)
                }
                val address = HospitalLocations.Address(
                    line = line,
                    city = it.address.city,
                    state = it.address.state,
                    postalCode = it.address.postalCode,
                    country = it.address.country
                )

                val department = HospitalLocations.Department(
                    id = it.department.id,
                    name = it.department.name,
                )
                val nameQualifier = if (it.nameQualifier != null) {
                    it.nameQualifier
                } else {
                    null
                }

                val location = HospitalLocations.Location(
                    name = it.name,
                    nameQualifier = nameQualifier,
                    department = department,
                    address = address,
                    position = position
                )
                locations.add(location)
            }

            val city = HospitalLocations.City(
                name = it.name, locations = locations
            )

            cities.add(city)
        }
        return HospitalLocations(cities = cities)
    }
}
