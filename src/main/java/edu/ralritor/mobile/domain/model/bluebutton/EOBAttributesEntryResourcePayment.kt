/*
 * Wraps a nullable amount record holding value, code and system.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourcePayment(
    val amount: EOBAttributesEntryResourcePaymentAmount?
)
