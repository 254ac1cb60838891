/*
 * Couples a required status string with a grouping; neither field may be null.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class CovResource(
    val status: String,
    val grouping: EobGrouping
)
