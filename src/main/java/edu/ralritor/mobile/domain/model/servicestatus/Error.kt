/*
 * Carries an error code and a message, both non-null strings.
 */
package edu.ralritor.mobile.domain.model.servicestatus

data class Error(
    val code: String,
    val message: String
)
