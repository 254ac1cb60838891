package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/**
 * Response model for symptoms along with Anatomic information
 */
data class SCAnatomicDetailsListEntity(
    @SerializedName("BodyPartId") val BodyPartId: Int,
    @SerializedName("BodyRegionOrder") val BodyRegionOrder: Int,
    @SerializedName("BodyRegion") val BodyRegion: String,
    @SerializedName("BodyRegionLocalized") val BodyRegionLocalized: String,
    @SerializedName("BodyPartOrder") val BodyPartOrder: Int,
    @SerializedName("BodyPart") val BodyPart: String,
    @SerializedName("BodyPartLocalized") val BodyPartLocalized: String,
    @SerializedName("Gender") val Gender: String,
    @SerializedName("ConceptId") val ConceptId: Int,
    @SerializedName("Title") val Title: String,
    @SerializedName("TitlePlainLanguage") val TitlePlainLanguage: String,
    @SerializedName("TitleLocalized") val TitleLocalized: String,
    @SerializedName("ICD10") val ICD10: String,
    @SerializedName("SNOMED") val SNOMED: String,
    @SerializedName("MinAgeDays") val MinAgeDays: Int,
    @SerializedName("MaxAgeDays") val MaxAgeDays: Int,
    @SerializedName("ResultStatus") val ResultStatus: Int,
    @SerializedName("ResultStatusDescription") val ResultStatusDescription: String
)
