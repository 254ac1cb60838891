/*
 * Gson model for the patient insurance response. Its Insurances array becomes a list of
 * InsuranceInfo, one per coverage, and @SerializedName maps the capitalised keys onto camel-case
 * properties.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The patient's insurance coverages as answered by v1/schedule/GetPatientInsurance.
 */
data class InsuranceEntity(
    @SerializedName("Insurances")
    val insuranceList: List<InsuranceInfo>
) {
    /**
     * Only insuranceName and memberNumber are declared nullable. Dates such as subscriberDOB stay
     * raw strings and are not parsed.
     */
    data class InsuranceInfo(
        @SerializedName("InsuranceName")
        val insuranceName: String?,
        @SerializedName("SubscriberID")
        val subscriberID: String,
        @SerializedName("GroupNumber")
        val groupNumber: String,
        @SerializedName("SubscriberDOB")
        val subscriberDOB: String,
        @SerializedName("RelationshipToSubscriber")
        val relationshipToSubscriber: String,
        @SerializedName("MemberNumber")
        val memberNumber: String?,
        @SerializedName("SubscriberName")
        val subscriberName: String,
        @SerializedName("Source")
        val source: String,
        @SerializedName("InstanceOfCreation")
        val instanceOfCreation: String
    )
}
