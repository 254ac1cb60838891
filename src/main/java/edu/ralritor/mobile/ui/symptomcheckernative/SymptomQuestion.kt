package edu.ralritor.mobile.ui.symptomcheckernative

/**
 * The three arrays are untyped lists of nullable entries.
 */
class SymptomQuestion(
    val questionHeading: String,
    val optionsArray: ArrayList<Any?>,
    val severityArray: ArrayList<Any?>,
    val conceptIDArray: ArrayList<Any?>,
    val multiplyQuestionType: QuestionType
) {
}
