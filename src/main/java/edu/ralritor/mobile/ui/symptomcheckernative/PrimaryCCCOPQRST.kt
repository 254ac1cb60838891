/*
 * Holds an optional input concept id plus untyped groups, shaped like PrimaryCCC.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class PrimaryCCCOPQRST(
    val InputConceptId: String?,
    val Groups: List<Any?>
)
