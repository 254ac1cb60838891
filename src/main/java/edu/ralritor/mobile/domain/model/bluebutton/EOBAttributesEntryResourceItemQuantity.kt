/*
 * Wraps an item quantity as a nullable Float, so fractional amounts fit.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceItemQuantity(
    val value: Float?
)
