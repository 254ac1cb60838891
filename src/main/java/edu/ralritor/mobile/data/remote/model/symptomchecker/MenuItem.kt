/*
 * Pairs a string Identifier with a Weight, which is also kept as a string.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

data class MenuItem(
    val Identifier: String,
    val Weight: String
)
