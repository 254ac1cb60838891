package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/***
 * Response model for anatomic information
 */
data class SCAnatomicListEntity(
    @SerializedName("BodyPartId") val BodyPartId: Int,
    @SerializedName("BodyRegionOrder") val BodyRegionOrder: Int,
    @SerializedName("BodyRegion") val BodyRegion: String,
    @SerializedName("BodyRegionLocalized") val BodyRegionLocalized: String,
    @SerializedName("BodyPartOrder") val BodyPartOrder: Int,
    @SerializedName("BodyPart") val BodyPart: String,
    @SerializedName("BodyPartLocalized") val BodyPartLocalized: String,
    @SerializedName("Gender") val Gender: String,
    @SerializedName("ResultStatus") val ResultStatus: Int,
    @SerializedName("ResultStatusDescription") val ResultStatusDescription: String
)
