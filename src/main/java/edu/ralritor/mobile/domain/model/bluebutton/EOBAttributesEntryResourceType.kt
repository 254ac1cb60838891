/*
 * Holds a nullable list of codings that classify the resource type.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceType(
    val coding: List<EOBAttributesEntryResourceTypeCoding>?
)
