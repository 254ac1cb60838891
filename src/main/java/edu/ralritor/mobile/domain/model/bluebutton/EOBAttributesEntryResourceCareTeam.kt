/*
 * Describes one care-team member through nested role, qualification, provider and extension
 * records; every field is nullable, and each argument must be passed explicitly.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeam(
    val extension: List<EOBAttributesEntryResourceCareTeamExtension>?,
    val sequence: Int?,
    val qualification: EOBAttributesEntryResourceCareTeamQualification?,
    val provider: EOBAttributesEntryResourceCareTeamProvider?,
    val responsible: Boolean?,
    val role: EOBAttributesEntryResourceCareTeamRole?
)
