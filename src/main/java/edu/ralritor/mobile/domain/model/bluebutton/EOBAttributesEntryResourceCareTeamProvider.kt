/*
 * Wraps a single nullable identifier record for a care-team provider.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeamProvider(
    val identifier: CareTeamProviderIdentifier?
)
