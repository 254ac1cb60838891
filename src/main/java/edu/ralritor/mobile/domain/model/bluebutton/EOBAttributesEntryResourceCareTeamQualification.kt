/*
 * Holds a nullable list of qualification codings; null and empty differ.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeamQualification(
    val coding: List<EOBAttributesEntryResourceCareTeamQualificationCoding>?
)
