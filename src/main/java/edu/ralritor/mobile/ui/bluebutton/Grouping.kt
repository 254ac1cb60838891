/*
 * Sub-group and sub-plan strings, joined with a space into coverage-type text.
 */
package edu.ralritor.mobile.ui.bluebutton

data class Grouping(
    val subGroup: String,
    val subPlan: String
)
