package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails

class CareCenterSearchMapper {
    /**
     * Reads the same ServicesEntity as CareCenterMapper but builds VisitOptionsDetails; the field
     * mapping matches, so keep both lists in step.
     */
    fun toCareCenterSearch(
        servicesEntity: ServicesEntity
    ): VisitOptionsDetails {
        val visitOptions = arrayListOf<VisitOptionsDetails.VisitOption>()

        servicesEntity.careOptionsList.forEach { options ->

            val officeHours = VisitOptionsDetails.VisitOption.VisitOfficeHours(
                weekdayText = options.officeHours.weekdayText,
                currentStatusText = options.officeHours.currentStatusText,
                officeHoursTitle = options.officeHours.officeHoursTitle
            )

            visitOptions.add(
                VisitOptionsDetails.VisitOption(
                    id = options.id,
                    headline = options.headline,
                    description = options.description,
                    officeHours = officeHours,
                    secondaryText = options.secondaryText,
                    conditionsTreated = options.conditionsTreated,
                    costText = options.costText,
                    waitTimeText = options.waitTimeText,
                    callToAction = options.callToActionText,
                    insuranceRequired = options.insuranceRequired,
                    paymentOptionsText = options.paymentOptionsText
                )
            )
        }

        return VisitOptionsDetails(
            visitOptions = visitOptions
        )
    }
}
