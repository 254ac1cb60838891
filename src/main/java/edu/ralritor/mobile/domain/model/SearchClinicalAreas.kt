package edu.ralritor.mobile.domain.model

/**
 * A clinical area (specialty) of the directory (GET /directoriesapi/specialty).
 */
data class SearchClinicalAreas(
    val clinicalAreaId: String,
    val name: String
)
