/*
 * Gson model pairing an optional extension list with an optional coding list, and either stays
 * null when its JSON key is absent.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemLocationCodeableConcept(

    @SerializedName("extension")
    val extension: List<EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension>?,

    @SerializedName("coding")
    val coding: List<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
)
