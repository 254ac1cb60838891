/*
 * Holds nullable accepted and updated flags for the terms, printed by toString.
 */
package edu.ralritor.mobile.ui.termscondition

data class TermsAcceptanceStatus(
    val termsAccepted: Boolean?,
    val termsUpdated: Boolean?
    ){
    override fun toString() = "TermsStatus(termsAccepted=$termsAccepted, termsUpdated=$termsUpdated)"
}
