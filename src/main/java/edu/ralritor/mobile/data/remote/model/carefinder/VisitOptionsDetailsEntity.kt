/*
 * Gson decodes a JSON object whose "careoptions" array becomes a list of CareOptions, each nesting
 * one OfficeHours object under "officeHours". Some property names differ from their JSON keys, so
 * the SerializedName strings decide what is read: renaming a property leaves parsing unchanged,
 * while editing a key string changes which field is filled.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

data class VisitOptionsDetailsEntity(
    @SerializedName("careoptions")
    val careOptionsList: List<CareOptions>,
){
    /**
     * In a care option, id is a String, unlike the Int id in Symptoms, and conditionsTreated holds
     * plain strings rather than Conditions objects.
     */
    data class CareOptions(
        @SerializedName("id")
        val id:String,
        @SerializedName("headline")
        val headline:String,
        @SerializedName("description")
        val description:String,
        @SerializedName("officeHours")
        val officeHours:OfficeHours,
        @SerializedName("secondaryText")
        val secondaryText:String,
        @SerializedName("conditionsTreated")
        val conditionsTreated:List<String>,
        @SerializedName("costText")
        val costText:String,
        @SerializedName("waitTimeText")
        val waitTimeText:String,
        @SerializedName("callToActionText")
        val callToActionText:String,
        @SerializedName("insuranceRequired")
        val insuranceRequired:Boolean,
        @SerializedName("paymentOptionsText")
        val paymentOptionsText:String,
    ){
        /**
         * Office hours arrive as three ready-made strings, and no days or times are parsed here.
         */
        data class OfficeHours(
            @SerializedName("weekdayText")
            val weekdayText:String,
            @SerializedName("currentStatusText")
            val currentStatusText:String,
            @SerializedName("officeHoursTitle")
            val officeHoursTitle:String,
        )
    }
}
