/*
 * Pairs a boolean result with a message, and nests an ID-and-type pair.
 */
package edu.ralritor.mobile.domain.model.signupusingcode

data class ClearAccessCode(val clearAccessCodeResult: Boolean, val message: String) {
    data class Identifier(val iD: String, val iDType: String)
}
