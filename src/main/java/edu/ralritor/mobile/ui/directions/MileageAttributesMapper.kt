/*
 * Converts a domain MileageAttributes into the UI-side MileageAttributesModel by rebuilding each
 * level of the nested row and element tree. Addresses are copied into new lists, each element's
 * distance, duration and traffic duration become their model counterparts, and the status strings
 * are passed through unchanged.
 */
package edu.ralritor.mobile.ui.directions

import edu.ralritor.mobile.domain.model.MileageAttributes

class MileageAttributesMapper {

    fun toModel(mileageAttributes: MileageAttributes): MileageAttributesModel {
        // The identity map yields a new List holding the same strings, so the model does not share
        // the domain's list object.
        val newDestinationAddresses = mileageAttributes.destination_addresses.map {
            it
        }

        val newOriginAddresses = mileageAttributes.origin_addresses.map {
            it
        }

        // The result here is always a non-null list, even though the model allows rows to be null.
        val newRows = mileageAttributes.rows.map {
            // Each element is copied field by field. One input element gives one model element, so
            // row and element counts and order match the domain value.
            val newElements = it.elements.map {
                val distance = MileageAttributesModel.Distance(it.distance.text, it.distance.value)
                val duration = MileageAttributesModel.Duration(it.duration.text, it.duration.value)
                val durationInTraffic = MileageAttributesModel.DurationInTraffic(it.duration_in_traffic.text, it.duration_in_traffic.value)
                val status = it.status

                MileageAttributesModel.Element(distance, duration, durationInTraffic, status)
            }

            MileageAttributesModel.Row(newElements)
        }

        val status = mileageAttributes.status

        return MileageAttributesModel(newDestinationAddresses, newOriginAddresses, newRows, status)
    }
}
