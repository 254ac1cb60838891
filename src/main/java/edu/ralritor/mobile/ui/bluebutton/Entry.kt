/*
 * Wraps one CovResource, the item each coverage row is built from.
 */
package edu.ralritor.mobile.ui.bluebutton

data class Entry(
    val resource: CovResource
)
