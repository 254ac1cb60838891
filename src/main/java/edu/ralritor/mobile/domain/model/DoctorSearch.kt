/*
 * Holds one set of provider search results; errorMessage stays null unless set.
 */
package edu.ralritor.mobile.domain.model

data class DoctorSearch(
    val doctors: List<Doctor>,
    val currentResultSet: CurrentResultSet,
    val errorMessage: String? = null
)
