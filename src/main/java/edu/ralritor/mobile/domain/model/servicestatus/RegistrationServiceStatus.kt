/*
 * Holds one optional error, and that field may be null.
 */
package edu.ralritor.mobile.domain.model.servicestatus

data class RegistrationServiceStatus (
    val error: Error?
)
