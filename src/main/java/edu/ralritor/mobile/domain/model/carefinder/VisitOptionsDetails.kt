/*
 * Holds visit care options with the same fields as CareCenterList's options, yet as distinct
 * nested types neither can stand in for the other.
 */
package edu.ralritor.mobile.domain.model.carefinder

/**
 * Data-class equality compares the option lists element by element.
 */
data class VisitOptionsDetails(
        val careOptionsList: List<CareOptions>
) {

    data class CareOptions(
            val id: String,
            val headline: String,
            val description: String,
            val officeHours: OfficeHours,
            val secondaryText : String,
            val conditionsTreated: List<*>,
            val costText: String,
            val waitTimeText: String,
            val callToActionText: String,
            val insuranceRequired: Boolean,
            val paymentOptionsText: String
    ) {

        data class OfficeHours(
                val weekdayText: String,
                val currentStatusText: String,
                val officeHoursTitle: String
        )
    }
}
