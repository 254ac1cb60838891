/*
 * Models a nested distance result: the top level carries address lists, rows and a status, each
 * row holds elements, and each element carries its own status.
 */
package edu.ralritor.mobile.domain.model

data class MileageAttributes(
    val destination_addresses: List<String>,
    val origin_addresses: List<String>,
    val rows: List<Row>,
    val status: String
) {
    /**
     * One row of elements per origin address in the same response.
     */
    data class Row(
        val elements: List<Element>
    )

    data class Element(
        val distance: Distance,
        val duration: Duration,
        val duration_in_traffic: DurationInTraffic,
        val status: String
    )

    /**
     * Distance and both durations pair a display text with an integer value.
     */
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
}
