/*
 * Converts service-layer care options into the visit-options detail model one to one, keeping
 * input order. An empty input list gives an empty result.
 */
package edu.ralritor.mobile.ui.carefinder

class CareOptionsMapper {

    fun mapToVisitOptions(serviceModelList: List<ServicesModel.CareOptions>): List<VisitOptionsDetailsModel.CareOptions> {
        val visitModel: MutableList<VisitOptionsDetailsModel.CareOptions> = mutableListOf()
        for (modelItem in serviceModelList) {
            // Office hours are rebuilt as the detail model's own nested type instead of being
            // passed through from the source item.
            val officeHours = VisitOptionsDetailsModel.CareOptions.OfficeHours(
                modelItem.officeHours.weekdayText,
                modelItem.officeHours.currentStatusText,
                modelItem.officeHours.officeHoursTitle
            )
            // Arguments are positional, so they must stay in the detail constructor's parameter
            // order. Swapping two fields of the same type would still compile.
            val options = VisitOptionsDetailsModel.CareOptions(
                modelItem.id,
                modelItem.headline,
                modelItem.description,
                officeHours,
                modelItem.secondaryText,
                modelItem.conditionsTreated,
                modelItem.costText,
                modelItem.waitTimeText,
                modelItem.callToActionText,
                modelItem.insuranceRequired,
                modelItem.paymentOptionsText
            )
            visitModel.add(options)
        }
        return visitModel
    }
}
