package edu.ralritor.mobile.domain.model

/**
 * An insurance plan of the directory (GET /directoriesapi/insuranceplans).
 */
data class SearchInsurances(
    val id: String,
    val name: String
)
