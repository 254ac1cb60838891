package edu.ralritor.mobile.ui.symptomcheckernative

/** Unit of the age the user picks on the symptom checker. */
enum class AgeType {
    YEAR,
    MONTH
}
