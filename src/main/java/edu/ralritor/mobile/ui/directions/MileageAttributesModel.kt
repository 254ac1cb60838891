/*
 * Holds the UI-side shape of a mileage result: address lists, a grid of rows and elements, and
 * status strings.
 */
package edu.ralritor.mobile.ui.directions

data class MileageAttributesModel(
    val destination_addresses: List<String>,
    val origin_addresses: List<String>,
    val rows: List<Row>?,
    val status: String
) {
    data class Distance(
        val text: String,
        val value: Int
    )

    data class Duration(
        val text: String,
        val value: Int
    )

    data class DurationInTraffic(
        val text: String,
        val value: Int
    )

    data class Element(
        val distance: Distance,
        val duration: Duration,
        val duration_in_traffic: DurationInTraffic,
        val status: String
    )

    data class Row(
        val elements: List<Element>
    )
}
