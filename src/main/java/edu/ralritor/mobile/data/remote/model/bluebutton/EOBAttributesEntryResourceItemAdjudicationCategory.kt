/*
 * Gson reads an adjudication category from a nullable coding list that reuses the reason coding
 * type.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemAdjudicationCategory(
    @SerializedName("coding") val coding: List<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
)
