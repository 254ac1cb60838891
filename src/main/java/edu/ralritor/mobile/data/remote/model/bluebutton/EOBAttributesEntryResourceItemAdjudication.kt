/*
 * Holds one adjudication of an item: its category, reason, amount and extensions, each mapped from
 * the JSON key of the same name.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves its property null, so an absent extension list stays null, not empty.
 */
data class EOBAttributesEntryResourceItemAdjudication(

    @SerializedName("category")
    val category: EOBAttributesEntryResourceItemAdjudicationCategory?,

    @SerializedName("reason")
    val reason: EOBAttributesEntryResourceItemAdjudicationReason?,

    @SerializedName("amount")
    val amount: EOBAttributesEntryResourceItemAdjudicationAmount?,

    @SerializedName("extension")
    val extension: List<EOBAttributesEntryResourceItemAdjudicationExtension>?,

)
