/*
 * Holds one attachment body element; height is empty when absent.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class Body(
    val type: String,
    val id: String,
    val text: String,
    val height: String
)
