/*
 * Same shape as PrimaryCCC: an optional input concept id and untyped groups.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class PrimaryCCCSafetyNet(
    val InputConceptId: String?,
    val Groups: List<Any?>
)
