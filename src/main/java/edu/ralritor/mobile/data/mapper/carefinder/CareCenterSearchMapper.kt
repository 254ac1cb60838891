/*
 * Converts a ServicesEntity into VisitOptionsDetails, the domain type VisitOptionsMapper builds
 * from a different entity, rebuilding each care option and its office hours field by field.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails

class CareCenterSearchMapper {
    fun toCareCenterSearch(
        servicesEntity: ServicesEntity
    ): VisitOptionsDetails {
        // Filled in entity order; an empty careOptionsList gives a VisitOptionsDetails with no
        // options rather than failing.
        val visitOptions = arrayListOf<VisitOptionsDetails.CareOptions>()

        servicesEntity.careOptionsList.forEach { options ->

            val officeHours = VisitOptionsDetails.CareOptions.OfficeHours(
                weekdayText = options.officeHours.weekdayText,
                currentStatusText = options.officeHours.currentStatusText,
                officeHoursTitle = options.officeHours.officeHoursTitle
            )

            // Only officeHours needs conversion into the nested domain class; the other ten fields
            // are assigned directly.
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

        // A constructor field added to VisitOptionsDetails.CareOptions needs setting both here and
        // in VisitOptionsMapper, which builds the same type.
        return VisitOptionsDetails(
            careOptionsList = visitOptions
        )
    }
}
