/*
 * Holds one symptom option's concept id, title, color image URL and numeric rating, all nullable,
 * with labelled toString output.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class SymptomOption
    (
        val conceptId: String?,
        val title: String?,
        val colorImageUrl: String?,
        val numericRating: String?
        ){


    override fun toString() = "Option(ConceptId=$conceptId, TitleLocalized=$title, EvaluationAcuityRatingColorImg=$colorImageUrl, EvaluationAcuityRatingNumeric=$numericRating)"
}
