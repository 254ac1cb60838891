/*
 * Carries the specialities codes as a single string value.
 */
package edu.ralritor.mobile.domain.model.carefinder

data class SpecialitiesSettings (
        val specialitiesCodes: String
)
