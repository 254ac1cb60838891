/*
 * Gson reads an adjudication reason as a nullable list of codings, the same shape as category.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemAdjudicationReason(
    @SerializedName("coding") val coding:List<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?

)
