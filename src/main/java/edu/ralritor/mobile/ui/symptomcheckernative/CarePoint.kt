/*
 * Holds one care advice point as a heading and content text.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class CarePoint(
    val Heading: String,
    val Content: String
)
