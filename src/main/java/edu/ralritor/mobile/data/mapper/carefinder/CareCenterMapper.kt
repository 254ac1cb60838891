/*
 * Converts a ServicesEntity into the domain CareCenterList in one pass over its care options,
 * rebuilding each option and its nested office hours as a domain CareOptions.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import edu.ralritor.mobile.domain.model.carefinder.CareCenterList

class CareCenterMapper {
    fun toCareCenters(
        servicesEntity: ServicesEntity
    ): CareCenterList {
        // A fresh list is filled in entity order, so the result keeps the entity's ordering; an
        // empty careOptionsList yields a CareCenterList with an empty list.
        val careCenters = arrayListOf<CareCenterList.CareOptions>()

        servicesEntity.careOptionsList.forEach { options ->

            val officeHours = CareCenterList.CareOptions.OfficeHours(
                weekdayText = options.officeHours.weekdayText,
                currentStatusText = options.officeHours.currentStatusText,
                officeHoursTitle = options.officeHours.officeHoursTitle
            )

            // Only office hours are rebuilt as the domain type; every other field,
            // conditionsTreated included, is assigned as-is.
            careCenters.add(
                CareCenterList.CareOptions(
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

        return CareCenterList(
            careOptionsList = careCenters
        )
    }
}
