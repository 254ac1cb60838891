package edu.ralritor.mobile.domain.model

/**
 * A gender choice of the doctor search filter.
 */
data class SearchGender(
    val gender: String
)
