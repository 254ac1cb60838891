/*
 * Points to the patient through a single nullable reference string.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourcePatient(
    val reference: String?
)
