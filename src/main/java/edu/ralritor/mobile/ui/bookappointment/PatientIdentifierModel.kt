/*
 * Pairs an account id with a mutable, defaulted id type.
 */
package edu.ralritor.mobile.ui.bookappointment

data class PatientIdentifierModel(
    val accountId: String,
    var idType: String = "WPRINTERNAL"
)
