/*
 * Describes one option with four nullable strings: concept id, title, rating image and numeric
 * rating.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

data class Option(
    val ConceptId: String?,
    val TitleLocalized: String?,
    val EvaluationAcuityRatingColorImg: String?,
    val EvaluationAcuityRatingNumeric: String?
)
