/*
 * Converts the domain VisitOptionsDetails into the UI VisitOptionsDetailsModel, producing one
 * CareOptions per domain care option in the same order. Most fields are copied as they are, and
 * office hours are rebuilt as the model's nested OfficeHours.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails

class VisitOptionsDetailsMapper {

    fun toVisitOptionsDetailsModel(visitOptionsDetails: VisitOptionsDetails):
            VisitOptionsDetailsModel {
        return VisitOptionsDetailsModel(visitOptionsDetails
            .careOptionsList.map {
                VisitOptionsDetailsModel.CareOptions(
                    id = it.id,
                    headline = it.headline,
                    description = it.description,
                    conditionsTreated = it.conditionsTreated.map { condition -> condition.toString() },
                    costText = it.costText,
                    waitTimeText = it.waitTimeText,
                    callToActionText = it.callToActionText,
                    insuranceRequired = it.insuranceRequired,
                    paymentOptionsText = it.paymentOptionsText,
                    officeHours = VisitOptionsDetailsModel.CareOptions.OfficeHours(
                        weekdayText = it.officeHours.weekdayText,
                        currentStatusText = it.officeHours.currentStatusText,
                        officeHoursTitle = it.officeHours.officeHoursTitle,
                    ),
                    secondaryText = it.secondaryText
                )
            })
    }
}
