/*
 * Holds a nullable list of service codings for one item.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceItemService(
    val coding: List<EOBAttributesEntryResourceItemServiceCoding>?
)
