/*
 * Groups a guest's name, contact details, gender and terms acceptance; every field is non-null.
 */
package edu.ralritor.mobile.domain.model

data class GuestInfo(
        val firstName: String,
        val lastName: String,
        val emailId: String,
        val phone: String,
        val gender: String,
        val isTermsAccepted: Boolean
)
