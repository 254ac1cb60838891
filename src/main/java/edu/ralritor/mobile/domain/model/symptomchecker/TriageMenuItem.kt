/*
 * Pairs two required strings, and Weight is a string, not a number.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class TriageMenuItem(val Identifier: String, val Weight: String)
