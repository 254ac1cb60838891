package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/**
 * Maps response of calculate triage raw response.
 */
data class SCCalculateTriageScoreEntity(
    @SerializedName("TriageRatingNumeric")
    val TriageRatingNumeric: Int,
    @SerializedName("TriageRatingMainNumeric")
    val TriageRatingMainNumeric: Int,
    @SerializedName("TriageRatingColorImgURL")
    val TriageRatingColorImgURL: String,
    @SerializedName("TriageRatingSeekCareTitle")
    val TriageRatingSeekCareTitle: String,
    @SerializedName("TriageRatingSeekCareTitleLocalized")
    val TriageRatingSeekCareTitleLocalized: String,
    @SerializedName("TriageRatingCallDoctorTitle")
    val TriageRatingCallDoctorTitle: String?,
    @SerializedName("TriageRatingCallDoctorTitleLocalized")
    val TriageRatingCallDoctorTitleLocalized: String?,
    @SerializedName("RecommendedCare")
    val RecommendedCare: String,
    @SerializedName("RecommendedCareLocalized")
    val RecommendedCareLocalized: String,
    @SerializedName("RecommendedCare_LocationCode")
    val RecommendedCare_LocationCode: String,
    @SerializedName("RecommendedCare_LocationDesc")
    val RecommendedCare_LocationDesc: String,
    @SerializedName("RecommendedCare_LocationDesc_Localized")
    val RecommendedCare_LocationDesc_Localized: String,
    @SerializedName("RecommendedCare_LocationTiming")
    val RecommendedCare_LocationTiming: String?,
    @SerializedName("RecommendedCare_LocationTiming_Localized")
    val RecommendedCare_LocationTiming_Localized: String?,
    @SerializedName("RecommendedCare_LocationCost4")
    val RecommendedCare_LocationCost4: Int,
    @SerializedName("PrimaryCCC")
    val PrimaryCCC: Int,
    @SerializedName("ResultStatus")
    val ResultStatus: Int,
    @SerializedName("ResultStatusDescription")
    val ResultStatusDescription: String,
    @SerializedName("MenuItems")
    val MenuItems: ArrayList<MenuItem>
)
