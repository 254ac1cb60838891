/*
 * Turns a domain CareCenterList into the UI ServicesModel by creating one CareOptions per care
 * center, in the same order. Fields are copied one to one, office hours are nested in their own
 * OfficeHours object and each treated condition is stored as its toString text. An empty input
 * list gives a model with an empty list.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.CareCenterList

class ServicesModelMapper {

    fun map(services: CareCenterList): ServicesModel {
        val careOptionsList: MutableList<ServicesModel.CareOptions> = ArrayList<ServicesModel.CareOptions>()
        for (careCenter in services.careOptionsList) {
            val careOptions = ServicesModel.CareOptions(careCenter.id, careCenter.headline, careCenter.description,
                    ServicesModel.CareOptions.OfficeHours(careCenter.officeHours.weekdayText, careCenter.officeHours.currentStatusText, careCenter.officeHours.officeHoursTitle), careCenter.secondaryText,
                    careCenter.conditionsTreated.map { it.toString() }, careCenter.costText, careCenter.waitTimeText, careCenter.callToActionText, careCenter.insuranceRequired, careCenter.paymentOptionsText
            )
            careOptionsList.add(careOptions)
        }
        return ServicesModel(careOptionsList)
    }
}
