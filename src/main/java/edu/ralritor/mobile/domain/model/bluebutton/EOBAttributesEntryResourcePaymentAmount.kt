/*
 * A payment amount as a nullable Double with code and system strings.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourcePaymentAmount(
    val code: String?,
    val system: String?,
    val value: Double?
)
