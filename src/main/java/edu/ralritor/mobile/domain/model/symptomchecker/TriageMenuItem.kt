package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * Weight is held as a String; parse it before comparing numerically.
 */
data class MenuItem2(val Identifier: String, val Weight: String)
