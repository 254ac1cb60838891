/*
 * Converts a VisitOptionsDetailsEntity into VisitOptionsDetails in one pass, rebuilding each care
 * option and its nested office hours; CareCenterSearchMapper builds the same domain type from a
 * ServicesEntity.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.VisitOptionsDetailsEntity
import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails

class VisitOptionsMapper {
    fun toVisitOptions(
        visitOptionsDetailsEntity: VisitOptionsDetailsEntity
    ): VisitOptionsDetails {
        // Filled in entity order; an empty careOptionsList gives VisitOptionsDetails with an empty
        // list.
        val visitOptions = arrayListOf<VisitOptionsDetails.CareOptions>()

        visitOptionsDetailsEntity.careOptionsList.forEach { options ->

            val officeHours = VisitOptionsDetails.CareOptions.OfficeHours(
                weekdayText = options.officeHours.weekdayText,
                currentStatusText = options.officeHours.currentStatusText,
                officeHoursTitle = options.officeHours.officeHoursTitle
            )

            // Eleven fields are set and only officeHours is converted, so a field added to the
            // domain CareOptions needs setting here and in CareCenterSearchMapper.
            visitOptions.add(
                VisitOptionsDetails.CareOptions(
                    id = options.id,
                    headline = options.headline,
                    description = options.description,
                    officeHours = officeHours,
                    secondaryText = options.secondaryText,
                    conditionsTreated = options.conditionsTreated,
                    costText = options.costText,
                    waitTimeText = options.waitTimeText,
                    callToActionText = options.callToActionText,
                    insuranceRequired = options.insuranceRequired,
                    paymentOptionsText = options.paymentOptionsText
                )
            )
        }

        return VisitOptionsDetails(
            careOptionsList = visitOptions
        )
    }
}
