/*
 * Models one line item of the parsed response, gathering its service, modifiers, extensions,
 * location, quantity, adjudications and serviced period into one value that Gson maps.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so Gson can leave any absent key null without breaking the Kotlin
 * types; callers must null-check each one, and a missing list field is null rather than empty.
 */
data class EOBAttributesEntryResourceItem(
    @SerializedName("service")
    val service: EOBAttributesEntryResourceItemService?,

    @SerializedName("modifier")
    val modifier: List<EOBAttributesEntryResourceItemModifier>?,

    @SerializedName("extension")
    val extension: List<EOBAttributesEntryResourceItemExtension>?,

    @SerializedName("sequence")
    val sequence: Int?,

    @SerializedName("locationCodeableConcept")
    val locationCodeableConcept: EOBAttributesEntryResourceItemLocationCodeableConcept?,

    @SerializedName("category")
    val category: EOBAttributesEntryResourceItemAdjudicationCategory?,

    @SerializedName("quantity")
    val quantity: EOBAttributesEntryResourceItemQuantity?,

    @SerializedName("adjudication")
    val adjudication: List<EOBAttributesEntryResourceItemAdjudication>?,

    @SerializedName("servicedPeriod")
    val servicedPeriod: EOBAttributesEntryResourceItemServicedPeriod?,
)
