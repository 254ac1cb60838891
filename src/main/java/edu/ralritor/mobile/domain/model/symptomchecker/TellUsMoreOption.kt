/*
 * Holds four nullable strings, and EvaluationAcuityRatingNumeric is a string, so numeric use needs
 * parsing.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class TellUsMoreOption(
    val ConceptId: String?,
    val TitleLocalized: String?,
    val EvaluationAcuityRatingColorImg: String?,
    val EvaluationAcuityRatingNumeric: String?
)
