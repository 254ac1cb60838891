/*
 * Gson model classes for a response of locations and food option categories. Gson maps each JSON
 * key named in @SerializedName onto the matching property, including nested arrays, which become
 * lists of the nested classes. Gson fills fields by reflection rather than through these
 * constructors, so a key absent from the JSON can leave a non-null Kotlin property holding null.
 */
package edu.ralritor.mobile.data.remote.model.locationfromrush

import com.google.gson.annotations.SerializedName

/**
 * Root of the parsed response; the two lists are filled independently, each in the order of its
 * JSON array.
 */
data class LocationFromRushEntity (
    @SerializedName("locations")
    val locationFromRushInfoList: List<LocationFromRushInfo>,

    @SerializedName("foodOptionsCategories")
    val foodOptionsCategories: List<LocationFromRushInfo.FoodOptionsCategories>
) {
    /**
     * One location, with its own order and enabled values; every nested food option, parking spot
     * and address carries a separate order and enabled of its own.
     */
    data class LocationFromRushInfo (
        @SerializedName("name")
        val name: String,

        @SerializedName("commonParkingMapUrl")
        val commonParkingMapUrl: String,

        @SerializedName("order")
        val order: Int,

        @SerializedName("enabled")
        val enabled: Boolean,

        @SerializedName("foodOptions")
        val foodOptions: List<FoodOptions>,

        @SerializedName("parkingLocations")
        val parkingLocations: List<ParkingLocations>,

        @SerializedName("addresses")
        val addresses: List<Addresses>
    ) {
        /**
         * Postal address of a location, with every part kept as a string, including postalCode and
         * internalId.
         */
        data class Addresses (
            @SerializedName("streetAddress1")
            val streetAddress1: String,

            @SerializedName("streetAddress2")
            val streetAddress2: String,

            @SerializedName("city")
            val city: String,

            @SerializedName("stateTitle")
            val stateTitle: String,

            @SerializedName("stateAbbreviation")
            val stateAbbreviation: String,

            @SerializedName("postalCode")
            val postalCode: String,

            @SerializedName("internalId")
            val internalId: String,

            @SerializedName("order")
            val order: Int,

            @SerializedName("enabled")
            val enabled: Boolean
        )

        /**
         * Latitude and longitude are 32-bit Floats, which hold about seven significant digits.
         */
        data class FoodOptions (
            @SerializedName("isOutside")
            val isOutside: Boolean,

            @SerializedName("category")
            val category: String,

            @SerializedName("title")
            val title: String,

            @SerializedName("desc")
            val desc: String,

            @SerializedName("desc2")
            val desc2: String,

            @SerializedName("latitude")
            val latitude: Float,

            @SerializedName("longitude")
            val longitude: Float,

            @SerializedName("order")
            val order: Int,

            @SerializedName("enabled")
            val enabled: Boolean
        )

        /**
         * Declared inside LocationFromRushInfo, but only the outer entity's foodOptionsCategories
         * list refers to this class.
         */
        data class FoodOptionsCategories (
            @SerializedName("name")
            val name: String,

            @SerializedName("iconName")
            val iconName: String
        )


        /**
         * Parking spot with the same coordinate fields as FoodOptions, but with no category,
         * isOutside or desc2.
         */
        data class ParkingLocations (
            @SerializedName("title")
            val title: String,

            @SerializedName("desc")
            val desc: String,

            @SerializedName("latitude")
            val latitude: Float,

            @SerializedName("longitude")
            val longitude: Float,

            @SerializedName("order")
            val order: Int,

            @SerializedName("enabled")
            val enabled: Boolean
        )
    }
}
