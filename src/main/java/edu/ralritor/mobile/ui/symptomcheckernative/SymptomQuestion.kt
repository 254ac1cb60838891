package edu.ralritor.mobile.ui.symptomcheckernative

/**
 * The three arrays hold the option titles, their severity image URLs and their concept ids.
 */
class SymptomQuestion(
    val questionHeading: String,
    val options: ArrayList<String>,
    val severity: ArrayList<String>,
    val conceptIds: ArrayList<String>,
    val type: QuestionType
) {
}
