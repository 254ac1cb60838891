/*
 * Pairs a coverage resource's status string with its Grouping.
 */
package edu.ralritor.mobile.ui.bluebutton

data class CovResource(
    val status: String,
    val grouping: Grouping
)
