/*
 * Copies the domain HospitalLocations tree into the UI-side HospitalLocationsModel, keeping city
 * and location order. Each location's position, address and department become model objects.
 * distance, duration and durationInTraffic start as null, so the list adapter hides the mileage
 * line for them.
 */
package edu.ralritor.mobile.ui.directions

import edu.ralritor.mobile.domain.model.HospitalLocations

class HospitalLocationsMapper {

    fun convertLocations(locations: HospitalLocations): HospitalLocationsModel {
        val cities = mutableListOf<HospitalLocationsModel.City>()

        // Every city is copied, including ones with empty names; the adapter's group count decides
        // which are shown.
        locations.cities.forEach { city ->
            val innerLocations = mutableListOf<HospitalLocationsModel.Location>()

            city.locations.forEach { location ->
                val position = HospitalLocationsModel.Position(location.position.latitude, location.position.longitude, location.position.altitude)
                // toCollection builds a new ArrayList of the address lines for the model's
                // Address.
                val address = HospitalLocationsModel.Address(location.address.line.toCollection(ArrayList()), location.address.city, location.address.state, location.address.postalCode, location.address.country)
                val department = HospitalLocationsModel.Department(location.department.id, location.department.name)

                val modelLocation = HospitalLocationsModel.Location(
                        name = location.name,
                        department = department,
                        address = address,
                        position = position,
                        nameQualifier = location.nameQualifier,
                        distance = null,
                        duration = null,
                        durationInTraffic = null
                )

                innerLocations.add(modelLocation)
            }

            cities.add(HospitalLocationsModel.City(city.name, innerLocations))
        }

        return HospitalLocationsModel(cities)
    }
}
