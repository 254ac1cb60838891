/*
 * Read-only domain model pairing a list of location entries with a separate list of food option
 * categories. Each location nests its own food options, parking locations and addresses as lists
 * of small data classes, and no logic runs here beyond data-class equality and copying.
 */
package edu.ralritor.mobile.domain.model.locationfromrush

data class LocationFromRush(
    val locationFromRushInfoList: List<LocationFromRushInfo>,
    val foodOptionsCategories: List<FoodOptionsCategories>
) {
    /**
     * No sorting or filtering is done in these classes; each location and each nested item carries
     * its own order and enabled values.
     */
    data class LocationFromRushInfo(
        val name: String,
        val commonParkingMapUrl: String,
        val order: Int,
        val enabled: Boolean,
        val foodOptions: List<FoodOptions>,
        val parkingLocations: List<ParkingLocations>,
        val addresses: List<Addresses>
    ) {
        /**
         * Nothing here ties category to FoodOptionsCategories.name, so any match between them is
         * by plain string outside these classes.
         */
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
        )

        data class ParkingLocations(
            val title: String,
            val desc: String,
            val latitude: Float,
            val longitude: Float,
            val order: Int,
            val enabled: Boolean
        )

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
        )
    }

    data class FoodOptionsCategories(
        val name: String,
        val iconName: String
    )
}
