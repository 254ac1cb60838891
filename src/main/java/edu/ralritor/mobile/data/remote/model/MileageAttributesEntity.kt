package edu.ralritor.mobile.data.remote.model

/**
 * Body of GET maps/api/distancematrix/json: one row per origin, one element per destination.
 * Field names follow the JSON keys.
 */
data class MileageAttributesEntity(
    val destination_addresses: List<String>,
    val origin_addresses: List<String>,
    val rows: List<Row>,
    val status: String
) {
    data class Row(
        val elements: List<Element>
    )

    data class Element(
        val distance: TextValue,
        val duration: TextValue,
        val duration_in_traffic: TextValue,
        val status: String
    )

    data class TextValue(
        val text: String,
        val value: Int
    )
}
