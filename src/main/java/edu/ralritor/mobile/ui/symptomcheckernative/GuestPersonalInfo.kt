package edu.ralritor.mobile.ui.symptomcheckernative

/** Which personal detail the chat is asking a guest for before the symptom questions. */
enum class GuestPersonalInfo {
    INFO_NOT_REQUIRED,
    PRIMARY_SYMPTOM,
    AGE,
    SEX,
    PREGNANCY_CHECK
}
