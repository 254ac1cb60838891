/*
 * Groups care options for display; each option bundles its texts, an office-hours block, treated
 * conditions and an insurance flag, all fixed at construction.
 */
package edu.ralritor.mobile.domain.model.carefinder

/**
 * Not a data class, so instances compare by reference even when their lists match.
 */
class CareCenterList(
        val careOptionsList: List<CareOptions>
) {

    data class CareOptions(
            val id : String,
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
