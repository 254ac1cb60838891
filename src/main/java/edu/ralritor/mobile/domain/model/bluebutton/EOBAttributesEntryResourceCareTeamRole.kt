/*
 * Holds a nullable list of role codings; null and empty differ.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeamRole(
    val coding: List<EOBAttributesEntryResourceCareTeamRoleCoding>?
)
