/*
 * Holds a single lastUpdated string as an immutable data class.
 */
package edu.ralritor.mobile.ui.bluebutton

data class Meta(
    val lastUpdated: String
)
