package edu.ralritor.mobile.ui.symptomcheckernative

/** How a multiple-choice question is answered: one option, several options, or a tappable list. */
enum class QuestionType {
    SINGLE,
    MULTIPLE,
    LIST
}
