/*
 * Converts a remote mileage response into the domain MileageAttributes model. The origin and
 * destination address lists are copied, and the rows grid is rebuilt row by row. Each element
 * becomes a MileageAttributes.Element holding distance, duration, duration in traffic and its own
 * status. Shape and order are kept, so rows and elements have the same indices as in the entity.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.MileageAttributesEntity
import edu.ralritor.mobile.domain.model.MileageAttributes

class MileageAttributesMapper {

    fun toMileageAttributes(mileageAttributesEntity: MileageAttributesEntity): MileageAttributes {
        val destinationAddresses = arrayListOf<String>()
        mileageAttributesEntity.destination_addresses.forEach {
            destinationAddresses.add(it)
        }

        val originAddressList = arrayListOf<String>()
        mileageAttributesEntity.origin_addresses.forEach {
            originAddressList.add(it)
        }

        val rowList = arrayListOf<MileageAttributes.Row>()
        mileageAttributesEntity.rows.forEach { row ->
            val elementList = arrayListOf<MileageAttributes.Element>()
            // Each element's three measurements are copied as text-and-value pairs. The text and
            // the number always come from the same source object.
            row.elements.forEach {
                val distance = MileageAttributes.Distance(
                    text = it.distance.text,
                    value = it.distance.value
                )
                val duration = MileageAttributes.Duration(
                    text = it.duration.text,
                    value = it.duration.value
                )
                val durationInTraffic = MileageAttributes.DurationInTraffic(
                    text = it.duration_in_traffic.text,
                    value = it.duration_in_traffic.value
                )
                // This is the per-element status. It is separate from the response-level status,
                // which is read after the loops.
                val status = it.status

                val element = MileageAttributes.Element(
                    distance = distance,
                    duration = duration,
                    duration_in_traffic = durationInTraffic,
                    status = status
                )
                elementList.add(element)
            }
            rowList.add(MileageAttributes.Row(elements = elementList))
        }

        val status = mileageAttributesEntity.status
        return MileageAttributes(
            destination_addresses = destinationAddresses,
            origin_addresses = originAddressList,
            rows = rowList,
            status = status
        )
    }
}
