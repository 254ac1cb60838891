/*
 * Gson model of a services payload. Each care option carries display texts, nested office-hours
 * texts, a list of treated conditions and an insurance flag.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

/**
 * The JSON key services fills careOptionsList, so code reading the services goes through that
 * property name.
 */
class ServicesEntity (
        @SerializedName("services")
        val careOptionsList: List<CareOptions>
) {
        /**
         * Apart from insuranceRequired and the nested officeHours object, each value here is a
         * string or a list of strings.
         */
        data class CareOptions(
                @SerializedName("id")
                val id: String,
                @SerializedName("headline")
                val headline: String,
                @SerializedName("description")
                val description: String,
                @SerializedName("officeHours")
                val officeHours: OfficeHours,
                @SerializedName("secondaryText")
                val secondaryText: String,
                @SerializedName("conditionsTreated")
                val conditionsTreated: List<String>,
                @SerializedName("costText")
                val costText: String,
                @SerializedName("waitTimeText")
                val waitTimeText: String,
                @SerializedName("callToActionText")
                val callToActionText: String,
                @SerializedName("insuranceRequired")
                val insuranceRequired: Boolean,
                @SerializedName("paymentOptionsText")
                val paymentOptionsText: String
        ){
                /**
                 * Three texts read from the officeHours JSON object: the weekday schedule, the
                 * current status and a heading.
                 */
                data class OfficeHours(
                        @SerializedName("weekdayText")
                        val weekdayText: String,
                        @SerializedName("currentStatusText")
                        val currentStatusText: String,
                        @SerializedName("officeHoursTitle")
                        val officeHoursTitle: String
                )
        }
}
