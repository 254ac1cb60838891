package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * Every field is nullable, including the numeric acuity rating kept as text.
 */
data class Option2(
    val ConceptId: String?,
    val TitleLocalized: String?,
    val EvaluationAcuityRatingColorImg: String?,
    val EvaluationAcuityRatingNumeric: String?
)
