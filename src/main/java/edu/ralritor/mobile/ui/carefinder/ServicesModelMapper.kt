package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.CareCenterList

class ServicesModelMapper {

    /**
     * Produces one CareOptions per care center, in the same order. No care centers gives an empty
     * list, not null.
     */
    fun map(services: CareCenterList): ServicesModel {
        val careOptionsList: MutableList<ServicesModel.CareOptions> = ArrayList<ServicesModel.CareOptions>()
        for (careCenter in services.careCenters) {
            val careOptions = ServicesModel.CareOptions(careCenter.id, careCenter.name, careCenter.description,
                    ServicesModel.CareOptions.OfficeHours(careCenter.officeHours.weekdays, careCenter.officeHours.saturday, careCenter.officeHours.sunday), careCenter.phoneNumber,
                    careCenter.callToActionText, careCenter.callToActionUrl, careCenter.waitTime, careCenter.cost, careCenter.imageUrl, careCenter.notes
            )
            careOptionsList.add(careOptions)
        }
        return ServicesModel(careOptionsList)
    }
}
